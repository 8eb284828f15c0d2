package com.google.android.gms.common.data;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * A helper class for creating a {@link DataBuffer} of {@link SafeParcelable}
 * objects, using a Parcelable.Creator argument
 *
 * @param <T> the type of SafeParcelable object stored in the buffer.
 */
public class ParcelableDataBuffer<T extends SafeParcelable>
		extends AbstractDataBuffer<T> {
	/**
	 * The column that contains the parcelable bytes.
	 */
	public static final String DATA_COLUMN = "data";
	/**
	 * The columns returned by a data buffer of this type.
	 */
	private static final String[] COLUMNS = {DATA_COLUMN};
	/**
	 * The creator used by this buffer.
	 */
	private final Parcelable.Creator<T> creator;

	/**
	 * Initializes a new instance of this data structure.
	 *
	 * @param dataHolder the data holder to wrap.
	 * @param creator the creator for the SafeParcelable type contained in the data buffer.
	 */
	public ParcelableDataBuffer(DataHolder dataHolder, Parcelable.Creator<T> creator) {
		super(dataHolder);
		this.creator = creator;
	}

	/**
	 * Adds the given parcelable to the data holder builder.
	 */
	public static <T extends SafeParcelable> void addToBuilder(DataHolder.Builder builder, T parcelable) {
		Parcel parcel = Parcel.obtain();
		parcelable.writeToParcel(parcel, 0);
		ContentValues values = new ContentValues();
		values.put(DATA_COLUMN, parcel.marshall());
		builder.withRow(values);
		parcel.recycle();
	}

	public static DataHolder.Builder createBuilder() {
		return DataHolder.builder(COLUMNS);
	}

	public T get(int position) {
		DataHolder dataHolder = this.dataHolder;
		byte[] data = dataHolder.getByteArray(DATA_COLUMN, position, dataHolder.getWindowIndex(position));
		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(data, 0, data.length);
		parcel.setDataPosition(0);
		T parcelable = creator.createFromParcel(parcel);
		parcel.recycle();
		return parcelable;
	}
}
