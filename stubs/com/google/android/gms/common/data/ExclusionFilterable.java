package com.google.android.gms.common.data;

/**
 * Stands in for the Play services interface of a buffer that hides rows by the value of a column (not in the
 * served AARs): implemented by the copy's ExclusionFilteredDataBuffer.
 */
public interface ExclusionFilterable {
    /**
     * Hides the rows whose column value equals the given string.
     */
    void filterOut(String term);

    /**
     * Shows all hidden rows again.
     */
    void clearFilters();

    /**
     * Shows the hidden rows whose column value equals the given string.
     */
    void unfilter(String term);
}
