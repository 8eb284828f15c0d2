/*
 * Typed reader for one row of a DataHolder. It stores the row position and the window index of
 * that row, and each getter passes the column name with both values to the holder. setPosition
 * checks the range, then sets both values together.
 */
package com.google.android.gms.common.data;

import android.database.CharArrayBuffer;
import android.net.Uri;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Gives typed access to the columns of one row of a DataHolder.
 */
public class Movable {
	protected final DataHolder dataHolder;
	private int windowIndex;
	protected int position;

	public Movable(DataHolder dataHolder, int position) {
		this.dataHolder = Preconditions.checkNotNull(dataHolder);
		setPosition(position);
	}

	protected void copyCharArrayDataTo(String column, CharArrayBuffer buffer) {
		dataHolder.copyToBuffer(column, position, windowIndex, buffer);
	}

	protected boolean getBoolean(String column) {
		return dataHolder.getBoolean(column, position, windowIndex);
	}

	protected byte[] getByteArray(String column) {
		return dataHolder.getByteArray(column, position, windowIndex);
	}

	protected double getDouble(String column) {
		return dataHolder.getDouble(column, position, windowIndex);
	}

	protected float getFloat(String column) {
		return dataHolder.getFloat(column, position, windowIndex);
	}

	protected int getInteger(String column) {
		return dataHolder.getInteger(column, position, windowIndex);
	}

	protected int getPosition() {
		return position;
	}

	protected long getLong(String column) {
		return dataHolder.getLong(column, position, windowIndex);
	}

	protected String getString(String column) {
		return dataHolder.getString(column, position, windowIndex);
	}

	protected Uri getUri(String column) {
		return dataHolder.parseUri(column, position, windowIndex);
	}

	public boolean hasColumn(String column) {
		return dataHolder.hasColumn(column);
	}

	protected boolean isNull(String column) {
		return dataHolder.hasNull(column, position, windowIndex);
	}

	public boolean isDataValid() {
		return !dataHolder.isClosed();
	}

	protected void setPosition(int position) {
		// Accepts 0 to count-1: with 5 rows, 4 passes while 5 or -1 fails checkState; an empty
		// holder rejects every position.
		Preconditions.checkState(position >= 0 && position < dataHolder.getCount());
		this.position = position;
		// The window index is cached with the position so getters need not look it up; it must be
		// recomputed whenever the position changes.
		windowIndex = dataHolder.getWindowIndex(position);
	}

	public boolean equals(Object other) {
		if (!(other instanceof Movable))
			return false;

		Movable that = (Movable) other;
		// The holder is compared by reference, so the same row of two different holders is
		// unequal; hashCode uses the same three values.
		return Objects.equal(that.position, position) && Objects.equal(that.windowIndex, windowIndex) && that.dataHolder == dataHolder;
	}

	public int hashCode() {
		return Objects.hashCode(position, windowIndex, dataHolder);
	}

}
