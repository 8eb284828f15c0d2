package com.google.android.gms.common.data;

import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Iterator;

/**
 * Base class for data buffers that expose a subset of the data in another data buffer.
 */
public abstract class o_2<T> implements DataBuffer<T> {
    protected final DataBuffer<T> fa;

    public o_2(DataBuffer<T> buffer) {
        Preconditions.checkNotNull(buffer);
        Preconditions.checkArgument(!(buffer instanceof o_2),
                "Not possible to have nested FilteredDataBuffers.");
        this.fa = buffer;
    }
    @Override
    public Bundle getMetadata() {
        return fa.getMetadata();
    }

    @Override
    public Iterator<T> getIterator() {
        return iterator();
    }

    @Override
    public void close() {
        release();
    }

    @Override
    public T get(int position) {
        return fa.get(h(position));
    }

    protected abstract int h(int position);

    @Override
    @Deprecated
    public boolean isClosed() {
        return fa.isClosed();
    }

    @Override
    public Iterator<T> iterator() {
        return new DataBufferIterator<>(this);
    }

    @Override
    public void release() {
        fa.release();
    }
}
