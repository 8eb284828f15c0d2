/*
 * Rebuilds a DataHolder from a Parcel in the safe-parcel layout. Fields are matched by id, not by
 * order: 1 holds the column names, 2 the CursorWindow rows, 3 an int status, 4 the metadata Bundle
 * and 1000 the version; other ids are skipped. The values go to the DataHolder constructor, and
 * validateContents runs on the result before it is returned.
 */
package com.google.android.gms.common.data;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createBundle;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createStringArray;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createTypedArray;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ensureAtEnd;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.getFieldId;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readHeader;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readInt;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.skipUnknownField;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelReader.validateObjectHeader;

public class DataHolderCreator
		implements Parcelable.Creator<DataHolder> {

	public static final int VERSION = 0;

	@Override
	public DataHolder createFromParcel(Parcel parcel) {
		int header = validateObjectHeader(parcel);
		int version = 0;
		// Any field absent from the parcel leaves its variable at this null or zero default.
		String[] columns = null;
		CursorWindow[] rows = null;
		Bundle metadata = null;
		int stat = 0;
		while (parcel.dataPosition() < header) {
			int field = readHeader(parcel);
			switch (getFieldId(field)) {
				case 1:
					columns = createStringArray(parcel, field);
					break;
				case 2:
					rows = createTypedArray(parcel, field, CursorWindow.CREATOR);
					break;
				case 3:
					stat = readInt(parcel, field);
					break;
				case 4:
					metadata = createBundle(parcel, field);
					break;
				case 1000:
					version = readInt(parcel, field);
					break;
				default:
					skipUnknownField(parcel, field);

			}
		}
		// Confirms that reading stopped exactly at the end position taken from the object header.
		ensureAtEnd(parcel, header);
		DataHolder data = new DataHolder(version, columns, rows, stat, metadata);
		// Runs on every decoded holder, so whatever it checks applies before a caller sees the
		// data.
		data.validateContents();
		return data;
	}

	@Override
	public DataHolder[] newArray(int i) {
		return new DataHolder[i];
	}
}
