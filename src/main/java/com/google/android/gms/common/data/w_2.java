package com.google.android.gms.common.data;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

public final class w_2<T> implements d_2<T> {

    final d_2<T> fa;
    // Positions of the underlying buffer, in sorted order.
    private final Integer[] ga;

    public w_2(d_2<T> buffer, Comparator<T> comparator) {
        this.fa = buffer;
        ga = new Integer[buffer.getCount()];
        for (int ii = 0; ii < ga.length; ++ii) {
            ga[ii] = ii;
        }
        b0_2 positionComparator = new b0_2(this, comparator);

        Arrays.sort(ga, positionComparator);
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
    public boolean isClosed() {
        return fa.isClosed();
    }

    @Override
    public Iterator<T> iterator() {
        return new e_2<T>(this);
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
