/*
 * Rebuilds a BitmapTeleporter from a Parcel written in the safe-parcel layout. createFromParcel
 * reads the object header, then walks the tagged fields until the parcel reaches the object's end,
 * keeping the values for ids 1 to 3 and passing them to the BitmapTeleporter constructor.
 */
package com.google.android.gms.common.data;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createParcelable;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ensureAtEnd;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.getFieldId;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readHeader;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readInt;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.skipUnknownField;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.validateObjectHeader;

public class BitmapTeleporterCreator
		implements Parcelable.Creator<BitmapTeleporter> {
	public static final int VERSION = 0;


	@Override
	public BitmapTeleporter createFromParcel(Parcel parcel) {
		// The value returned here is the end position of this object's data, used as the loop
		// bound below.
		int header = validateObjectHeader(parcel);
		int version = 0;
		ParcelFileDescriptor fd = null;
		// Fields missing from the parcel keep these defaults; a repeated id overwrites the earlier
		// value.
		int nop = 0;
		while (parcel.dataPosition() < header) {
			int field = readHeader(parcel);
			switch (getFieldId(field)) {
				case 1:
					version = readInt(parcel, field);
					break;
				case 2:
					fd = createParcelable(parcel, field, ParcelFileDescriptor.CREATOR);
					break;
				case 3:
					nop = readInt(parcel, field);
					break;
				default:
					skipUnknownField(parcel, field);
			}
		}
		ensureAtEnd(parcel, header);
		return new BitmapTeleporter(version, fd, nop);
	}

	@Override
	public BitmapTeleporter[] newArray(int i) {
		return new BitmapTeleporter[i];
	}
}
