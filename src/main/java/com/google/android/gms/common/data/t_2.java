package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Simple implementation of a delegating data buffer that uses position-masking to
 * hide specific physical positions of the underlying data buffer.
 *
 * To hide values in this buffer, use {@link #i(int)}, which takes the raw position.
 */
public final class t_2<T> extends FilteredDataBuffer<T> {
    /**
     * Raw positions that are hidden.
     */
    private final HashSet<Integer> ga = new HashSet<Integer>();

    /**
     * Raw positions of the visible rows, in order.
     */
    private final ArrayList<Integer> ha = new ArrayList<Integer>();

    public t_2(AbstractDataBuffer<T> buffer) {
        super(buffer);
        k();
    }

    /**
     * Clears the visible positions, then adds every raw position that isn't hidden.
     */
    private final void k() {
        ha.clear();
        int LEN = dataBuffer.getCount();
        for (int ii = 0; ii < LEN; ++ii) {
            if (!ga.contains(ii)) {
                ha.add(ii);
            }
        }
    }

    /**
     * Allows unhiding every hidden position.
     */
    public void b() {
        ga.clear();
        k();
    }

    @Override
    public int getCount() {
        return dataBuffer.getCount() - ga.size();
    }

    @Override
    public int computeRealPosition(int position) {
        if (position < 0 || position >= getCount()) {
            throw new IllegalArgumentException("Position " + position + " is out of bounds for "
                                               + "this buffer");
        }
        return ha.get(position).intValue();
    }

    /**
     * Allows hiding a row.
     */
    public void i(int position) {
        if (position < 0 || position >= dataBuffer.getCount()) {
            return;
        }

        ga.add(position);
        k();
    }

    /**
     * Allows unhiding a row.
     */
    public void j(int position) {
        ga.remove(position);
        k();
    }
}
