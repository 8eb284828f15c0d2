package com.google.android.gms.common.data;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

public final class w_2<T> implements DataBuffer<T> {

    final DataBuffer<T> fa;
    // Positions of the underlying buffer, in sorted order.
    private final Integer[] ga;

    public w_2(DataBuffer<T> buffer, Comparator<T> comparator) {
        this.fa = buffer;
        ga = new Integer[buffer.getCount()];
        for (int ii = 0; ii < ga.length; ++ii) {
            ga[ii] = ii;
        }
        PositionComparator positionComparator = new PositionComparator(this, comparator);

        Arrays.sort(ga, positionComparator);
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
    public boolean isClosed() {
        return fa.isClosed();
    }

    @Override
    public Iterator<T> iterator() {
        return new DataBufferIterator<T>(this);
    }

    @Override
    public void close() {
        fa.release();
    }

    @Override
    public void release() {
        fa.release();
    }

    @Override
    public T get(int position) {

        return fa.get(ga[position]);
    }

    @Override
    public int getCount() {
        return ga.length;
    }
}
