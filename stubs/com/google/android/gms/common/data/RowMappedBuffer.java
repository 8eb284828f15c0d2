package com.google.android.gms.common.data;

/**
 * Stands in for the Play services data buffer whose positions are mapped onto other rows of its
 * DataHolder (not in the served AARs under a callable name). The filtered buffers of the copy ask a buffer
 * of this kind for the row of each position; nothing in the project implements it.
 */
public interface RowMappedBuffer {
    /**
     * Returns the row of the DataHolder that holds the given position of the buffer.
     */
    int getDataRow(int position);
}
