package com.google.android.gms.common.data;

import android.os.Bundle;

import com.google.android.gms.common.api.Releasable;

import java.util.Iterator;

/**
 * Interface that allows random access to a set of data. DataBuffers have
 * similar properties to Lists, and are sometimes used in place of cursors.
 *
 * @param <T> the type of object provided by the buffer.
 */
public interface DataBuffer<T>
		extends Releasable, Iterable<T> {
	/**
	 * Returns a Bundle containing any additional information added by the provider.
	 *
	 * @return Bundle containing additional information. Null if no information was returned.
	 */
	Bundle getMetadata();

	/**
	 * Returns an iterator used to move through the DataBuffer. Default
	 * implementation returns a SingleRefDataBufferIterator instance.
	 * <p>
	 * Subclasses are free to implement optimized versions of this.
	 *
	 * @return an iterator over the data.
	 */
	Iterator<T> getIterator();

	/**
	 * @deprecated Call {@link #release() release} instead.
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	void close();

	/**
	 * Returns the data item at a given location.
	 *
	 * @param position the position of the data item within the data buffer to
	 *                 be retrieved.
	 * @return the data item at the specified position.
	 */
	T get(int position);

	/**
	 * Returns the size of the data buffer.
	 *
	 * @return the size of the data buffer.
	 */
	int getCount();

	/**
	 * Check to see if the buffer is closed.
	 *
	 * @return true if this buffer is closed, false otherwise
	 * @deprecated Use {@link #release() release()} instead where possible.
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	boolean isClosed();

	/**
	 * Returns an iterator used to move through the DataBuffer. Default
	 * implementation returns a DataBufferIterator instance.
	 * <p>
	 * Subclasses are free to implement optimized versions of this.
	 *
	 * @return an iterator over the data.
	 */
	Iterator<T> iterator();

	/**
	 * Release anything held in the DataBuffer.
	 */
	void release();
}
