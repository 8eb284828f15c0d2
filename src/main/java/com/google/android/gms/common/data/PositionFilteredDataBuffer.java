package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Simple implementation of a delegating data buffer that uses position-masking to
 * hide specific physical positions of the underlying data buffer.
 *
 * To hide values in this buffer, use {@link #filterOutRaw(int)}, which takes the raw position.
 */
public final class PositionFilteredDataBuffer<T> extends FilteredDataBuffer<T> {
    /**
     * Raw positions that are hidden.
     */
    private final HashSet<Integer> hiddenPositions = new HashSet<Integer>();

    /**
     * Raw positions of the visible rows, in order.
     */
    private final ArrayList<Integer> visiblePositions = new ArrayList<Integer>();

    public PositionFilteredDataBuffer(AbstractDataBuffer<T> buffer) {
        super(buffer);
        updateVisiblePositions();
    }

    /**
     * Clears the visible positions, then adds every raw position that isn't hidden.
     */
    private final void updateVisiblePositions() {
        visiblePositions.clear();
        int LEN = dataBuffer.getCount();
        for (int ii = 0; ii < LEN; ++ii) {
            if (!hiddenPositions.contains(ii)) {
                visiblePositions.add(ii);
            }
        }
    }

    /**
     * Allows unhiding every hidden position.
     */
    public void clearFilters() {
        hiddenPositions.clear();
        updateVisiblePositions();
    }

    @Override
    public int getCount() {
        return dataBuffer.getCount() - hiddenPositions.size();
    }

    @Override
    public int computeRealPosition(int position) {
        if (position < 0 || position >= getCount()) {
            throw new IllegalArgumentException("Position " + position + " is out of bounds for "
                                               + "this buffer");
        }
        return visiblePositions.get(position).intValue();
    }

    /**
     * Allows hiding a row.
     */
    public void filterOutRaw(int position) {
        if (position < 0 || position >= dataBuffer.getCount()) {
            return;
        }

        hiddenPositions.add(position);
        updateVisiblePositions();
    }

    /**
     * Allows unhiding a row.
     */
    public void unfilterRaw(int position) {
        hiddenPositions.remove(position);
        updateVisiblePositions();
    }
}
