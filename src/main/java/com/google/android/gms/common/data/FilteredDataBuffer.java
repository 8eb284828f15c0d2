/*
 * Wraps another, unfiltered data buffer and maps positions: get translates each position through
 * the subclass's computeRealPosition, while metadata, closed state and release go straight to the
 * wrapped buffer, and iteration walks this filtered view.
 */
package com.google.android.gms.common.data;

import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Iterator;

/**
 * Base class for data buffers that expose a subset of the data in another data buffer.
 */
public abstract class FilteredDataBuffer<T> implements DataBuffer<T> {
    protected final DataBuffer<T> dataBuffer;

    public FilteredDataBuffer(DataBuffer<T> buffer) {
        Preconditions.checkNotNull(buffer);
        // Rejects a filtered buffer as input, so computeRealPosition always maps in a single step
        // onto raw data.
        Preconditions.checkArgument(!(buffer instanceof FilteredDataBuffer),
                "Not possible to have nested FilteredDataBuffers.");
        this.dataBuffer = buffer;
    }
    @Override
    public Bundle getMetadata() {
        return dataBuffer.getMetadata();
    }

    @Override
    public Iterator<T> getIterator() {
        return iterator();
    }

    @Override
    public void close() {
        // Closing releases the wrapped buffer through release.
        release();
    }

    @Override
    public T get(int position) {
        return dataBuffer.get(computeRealPosition(position));
    }

    /**
     * Must return a position valid in dataBuffer for any position valid in this view.
     */
    protected abstract int computeRealPosition(int position);

    @Override
    @Deprecated
    public boolean isClosed() {
        return dataBuffer.isClosed();
    }

    @Override
    public Iterator<T> iterator() {
        // Iterates over this view, so items come through get and the filtered positions.
        return new DataBufferIterator<>(this);
    }

    @Override
    public void release() {
        dataBuffer.release();
    }
}
