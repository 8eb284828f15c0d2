package com.google.android.gms.common.data;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A simple iterator class for DataBuffer subclasses.
 *
 * @param <T> the type of object provided by the buffer.
 */
public class DataBufferIterator<T> implements Iterator<T> {
	/**
	 * The buffer used by this iterator.
	 */
	protected final DataBuffer<T> buffer;

	/**
	 * The current position.
	 */
	protected int position;

	/**
	 * Initializes a data buffer iterator for a DataBuffer.
	 *
	 * @param dataBuffer the DataBuffer used by this iterator.
	 */
	public DataBufferIterator(DataBuffer<T> dataBuffer) {
		buffer = Preconditions.checkNotNull(dataBuffer);
		position = -1;
	}

	/**
	 * Returns true if the iterator has more elements.
	 *
	 * @return true if the iterator has more elements.
	 */
	public boolean hasNext() {
		return position < buffer.getCount() - 1;
	}

	/**
	 * Returns the next element in the iteration.
	 *
	 * @return the next element in the iteration.
	 * @throws NoSuchElementException if the iteration has no more elements.
	 */
	public T next() {
		if (!hasNext()) {
			throw new NoSuchElementException("Cannot advance the iterator beyond " + position);
		}
		position++;
		return buffer.get(position);
	}

	/**
	 * Removes the element that was last returned by next().
	 *
	 * @throws UnsupportedOperationException always.
	 */
	public void remove() {
		throw new UnsupportedOperationException("Cannot remove elements from a DataBufferIterator");
	}
}
