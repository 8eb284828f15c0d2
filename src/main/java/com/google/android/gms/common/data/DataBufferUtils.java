package com.google.android.gms.common.data;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Collection of utilities for use in dealing with DataBuffers.
 */
public final class DataBufferUtils {
	/**
	 * A key for accessing the next page token in the bundle returned by
	 * {@link DataBuffer#getMetadata()}.
	 */
	public static final String NEXT_PAGE_TOKEN = "next_page_token";
	/**
	 * A key for accessing the previous page token in the bundle returned by
	 * {@link DataBuffer#getMetadata()}.
	 */
	public static final String PREV_PAGE_TOKEN = "prev_page_token";
	/**
	 * A key for accessing the has local data boolean in the bundle returned by
	 * {@link DataBuffer#getMetadata()}.
	 */
	public static final String HAS_LOCAL_DATA = "has_local_data";

	/**
	 * Returns an ArrayList populated with data from a DataBuffer, closing it in the process.
	 */
	public static <T, E extends Freezable<T>> ArrayList<T> toList(DataBuffer<E> buffer) {
		ArrayList<T> list = new ArrayList<T>(buffer.getCount());
		try {
			for (E value : buffer) {
				list.add(value.freeze());
			}

		} finally {
			buffer.close();
		}

		return list;
	}

	private DataBufferUtils() {

	}

	/**
	 * Checks if a data buffer has any items.
	 *
	 * @return true if the data buffer has items, false otherwise.
	 */
	public static boolean hasData(DataBuffer<?> dataBuffer) {
		return dataBuffer != null && dataBuffer.getCount() > 0;
	}

	/**
	 * Checks if the data buffer has a next page token.
	 *
	 * @return true if the data buffer has a next page token, false otherwise.
	 */
	public static boolean hasNextPage(DataBuffer<?> dataBuffer) {
		Bundle metadata = dataBuffer.getMetadata();
		return metadata != null && metadata.getString(NEXT_PAGE_TOKEN) != null;
	}

	/**
	 * Checks if the data buffer has a previous page token.
	 *
	 * @return true if the data buffer has a previous page token, false
	 * otherwise.
	 */
	public static boolean hasPrevPage(DataBuffer<?> dataBuffer) {
		Bundle metadata = dataBuffer.getMetadata();
		return metadata != null && metadata.getString(PREV_PAGE_TOKEN) != null;
	}
}
