package com.google.android.gms.common.data;

import android.os.Bundle;

import java.util.Iterator;

/**
 * Base class for data buffers that expose a subset of the data in another data buffer.
 */
public abstract class o_2<T> implements d_2<T> {
    protected final d_2<T> fa;

    public o_2(d_2<T> buffer) {
        com.google.android.gms.common.internal.d_2.c(buffer);
        com.google.android.gms.common.internal.d_2.g(!(buffer instanceof o_2),
                "Not possible to have nested FilteredDataBuffers.");
        this.fa = buffer;
    }
    @Override
    public Bundle A() {
        return fa.A();
    }

    @Override
    public Iterator<T> K0() {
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
        return new e_2<>(this);
    }

    @Override
    public void release() {
        fa.release();
    }
}
