/*
 * Presents another data buffer's items in an order fixed once at construction. The constructor
 * fills an array with the wrapped buffer's positions and sorts it, and get translates each
 * position through that array. Metadata, closed state and release are forwarded to the wrapped
 * buffer.
 */
package com.google.android.gms.common.data;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

public final class SortedDataBuffer<T> implements DataBuffer<T> {

    final DataBuffer<T> dataBuffer;
    // Positions of the underlying buffer, in sorted order.
    private final Integer[] sortedPositions;

    public SortedDataBuffer(DataBuffer<T> buffer, Comparator<T> comparator) {
        this.dataBuffer = buffer;
        sortedPositions = new Integer[buffer.getCount()];
        for (int ii = 0; ii < sortedPositions.length; ++ii) {
            sortedPositions[ii] = ii;
        }
        PositionComparator positionComparator = new PositionComparator(this, comparator);

        // Sorting happens only here. The order and the count therefore reflect the wrapped buffer
        // as it was when this object was built. For example, a buffer of three items starts as
        // positions 0, 1, 2 before the sort reorders them.
        Arrays.sort(sortedPositions, positionComparator);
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
    public boolean isClosed() {
        return dataBuffer.isClosed();
    }

    @Override
    public Iterator<T> iterator() {
        return new DataBufferIterator<T>(this);
    }

    @Override
    public void close() {
        dataBuffer.release();
    }

    @Override
    public void release() {
        dataBuffer.release();
    }

    @Override
    public T get(int position) {

        // Position 1 reads the wrapped item at sortedPositions[1]. A position outside 0 to count
        // minus one fails on the array lookup.
        return dataBuffer.get(sortedPositions[position]);
    }

    @Override
    public int getCount() {
        return sortedPositions.length;
    }
}
