package com.google.android.gms.common.data;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A DataBuffer consisting of multiple sub DataBuffers.
 *
 * @param <T> the type of object provided by the buffer.
 */
public final class CompositeDataBuffer<T>
		implements DataBuffer<T>, Filterable, TextFilterable {
	private final ArrayList<DataBuffer<T>> buffers = new ArrayList<DataBuffer<T>>();
	private final ArrayList<Integer> cumulativeCounts = new ArrayList<Integer>();
	private int count;
	private Bundle metadata;

	/**
	 * Initializes a new empty composite data buffer.
	 */
	public CompositeDataBuffer() {
	}

	/**
	 * Initializes a new composite data buffer from single data buffer.
	 *
	 * @param dataBuffer the initial data buffer to add to this composite data buffer.
	 */
	public CompositeDataBuffer(DataBuffer<T> dataBuffer) {
		append(dataBuffer);
	}

	/**
	 * Handle concatenating a data buffer to a CompositeDataBuffer while
	 * maintaining type information.
	 *
	 * @param buffer to concat a data buffer to.
	 * @param nextTo data buffer to concat to the buffer.
	 * @return a new CompositeDataBuffer that contains the concatenation.
	 */
	public static <T> CompositeDataBuffer<T> concat(CompositeDataBuffer<T> buffer, DataBuffer<T> nextTo) {
		CompositeDataBuffer<T> newBuffer = new CompositeDataBuffer<T>();
		ArrayList<DataBuffer<T>> buffers = buffer.buffers;
		int bufferSize = buffers.size();
		for (int i = 0; i < bufferSize; i++)
			newBuffer.append(buffers.get(i));
		newBuffer.append(nextTo);
		return newBuffer;
	}

	public final Bundle getMetadata() {
		synchronized (this) {
			return metadata;
		}
	}

	public final Iterator<T> getIterator() {
		return iterator();
	}

	/**
	 * Passes the query to every filterable sub buffer, then recalculates the counts.
	 *
	 * @param query the search query.
	 */
	public final void filterByPrefix(String query) {
		int bufferSize = buffers.size();
		for (int i = 0; i < bufferSize; i++) {
			DataBuffer<T> buffer = buffers.get(i);
			if (buffer instanceof Filterable)
				((Filterable) buffer).filterByPrefix(query);
		}
		recalculateCounts();
	}

	/**
	 * Clears the filters of every filterable sub buffer, then recalculates the counts.
	 */
	public final void clearFilter() {
		int bufferSize = buffers.size();
		for (int i = 0; i < bufferSize; i++) {
			DataBuffer<T> buffer = buffers.get(i);
			if (buffer instanceof Filterable)
				((Filterable) buffer).clearFilter();
		}
		recalculateCounts();
	}

	/**
	 * Setup text matching against a specific property.
	 *
	 * @param context context passed on to the sub buffers.
	 * @param strategy the delegate strategy to use for matching.
	 * @param column column to match with during a search.
	 */
	public final void setFilterTerm(Context context, TextFilterable.StringFilter strategy, String column) {
		int bufferSize = buffers.size();
		for (int i = 0; i < bufferSize; i++) {
			DataBuffer<T> buffer = buffers.get(i);
			if (buffer instanceof TextFilterable)
				((TextFilterable) buffer).setFilterTerm(context, strategy, column);
		}
		recalculateCounts();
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
	 * Passes the query to every filterable sub buffer, then recalculates the counts.
	 *
	 * @param query the search query.
	 */
	public final void filter(String query) {
		int bufferSize = buffers.size();
		for (int i = 0; i < bufferSize; i++) {
			DataBuffer<T> buffer = buffers.get(i);
			if (buffer instanceof Filterable)
				((Filterable) buffer).filter(query);
		}
		recalculateCounts();
	}

	public final void setFilterTerm(Context context, String column) {
		int bufferSize = buffers.size();
		for (int i = 0; i < bufferSize; i++) {
			DataBuffer<T> buffer = buffers.get(i);
			if (buffer instanceof TextFilterable)
				((TextFilterable) buffer).setFilterTerm(context, column);
		}
		recalculateCounts();
	}

	/**
	 * Appends a data buffer to this composite data buffer.
	 *
	 * @param buffer the data buffer to add to this composite data buffer.
	 */
	public final void append(DataBuffer<T> buffer) {
		if (buffer == null)
			return;
		synchronized (this) {
			if (buffers.isEmpty()) {
				metadata = new Bundle();
				Bundle metadata = buffer.getMetadata();
				if (metadata != null)
					this.metadata.putString(DataBufferUtils.PREV_PAGE_TOKEN,
							metadata.getString(DataBufferUtils.PREV_PAGE_TOKEN));
			}
			buffers.add(buffer);
			recalculateCounts();
			Bundle metadata = buffer.getMetadata();
			if (metadata != null)
				this.metadata.putString(DataBufferUtils.NEXT_PAGE_TOKEN,
						metadata.getString(DataBufferUtils.NEXT_PAGE_TOKEN));
			else
				this.metadata.remove(DataBufferUtils.NEXT_PAGE_TOKEN);
		}
	}

	/**
	 * Recomputes the cumulative counts of the buffers and the total count.
	 */
	public final synchronized void recalculateCounts() {
		cumulativeCounts.clear();
		int bufferSize = buffers.size();
		int count = 0;
		for (int i = 0; i < bufferSize; i++) {
			DataBuffer<T> buffer = buffers.get(i);
			if (buffer != null)
				count += buffer.getCount();
			cumulativeCounts.add(count);
		}
		this.count = count;
	}

	/**
	 * Returns the data item at a given location. Null is returned if the
	 * DataBuffer is empty.
	 *
	 * @param position the position of the data item within the data buffer to be retrieved.
	 * @return the data item at the specified position.
	 */
	public final T get(int position) {
		synchronized (this) {
			int bufferSize = buffers.size();
			for (int i = 0; i < bufferSize; i++) {
				int count = cumulativeCounts.get(i);
				if (position < count) {
					DataBuffer<T> buffer = buffers.get(i);
					if (buffer != null) {
						return buffer.get(position - count + buffer.getCount());
					}
				}
			}
			return null;
		}
	}

	public final int getCount() {
		synchronized (this) {
			return count;
		}
	}

	/**
	 * @deprecated Use {@link #release() release()} instead where possible.
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	public final boolean isClosed() {
		return false;
	}

	public final Iterator<T> iterator() {
		return new DataBufferIterator<T>(this);
	}

	public final void release() {
		synchronized (this) {
			int bufferSize = buffers.size();
			for (int i = 0; i < bufferSize; i++) {
				DataBuffer<T> buffer = buffers.get(i);
				if (buffer != null)
					buffer.release();
			}
			buffers.clear();
			cumulativeCounts.clear();
			count = 0;
			metadata = null;
		}
	}

}
