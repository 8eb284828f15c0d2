package com.google.android.gms.common.data;

import android.os.Bundle;

import java.util.Iterator;

/**
 * Base class for implementing a DataBuffer. This class provides default
 * implementations for a variety of methods, including
 * {@link #iterator() iterator} and
 * {@link #getIterator() getIterator}. If you would like to provide your
 * own implementation for optimization purposes then implement these methods
 * yourself.
 * <p/>
 * You must override the {@link #get(int) get()} method in order to
 * implement the data retrieval.
 *
 * @param <T> the type of object provided by the buffer.
 */
public abstract class AbstractDataBuffer<T> implements DataBuffer<T> {
	protected final DataHolder dataHolder;

	protected AbstractDataBuffer(DataHolder dataHolder) {
		this.dataHolder = dataHolder;
	}

	public Bundle getMetadata() {
		return dataHolder.getMetadata();
	}

	public Iterator<T> getIterator() {
		return new SingleRefDataBufferIterator<T>(this);
	}

	/**
	 * @deprecated Call {@link #release() release} instead.
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	public final void close() {
		release();
	}

	/**
	 * {@inheritDoc} Subclasses must implement this to complete the
	 * DataBuffer implementation.
	 */
	@Override
	public abstract T get(int position);

	/**
	 * {@inheritDoc} Returns the number of elements in this array.
	 */
	@Override
	public int getCount() {
		if (dataHolder == null) {
			return 0;
		}

		return dataHolder.getCount();
	}

	/**
	 * Check to see if the buffer is closed.
	 *
	 * @return true if this buffer is closed, false otherwise
	 * @deprecated Use {@link #release() release()} instead where possible.
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	public boolean isClosed() {
		return dataHolder == null || dataHolder.isClosed();
	}

	@Override
	public Iterator<T> iterator() {
		return new DataBufferIterator<T>(this);
	}

	@Override
	public void release() {
		if (dataHolder != null) {
			dataHolder.close();
		}
	}
}
