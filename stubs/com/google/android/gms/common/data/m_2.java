package com.google.android.gms.common.data;

/**
 * Stands in for the Play services interface of a buffer that hides rows by the value of a column (not in the
 * served AARs): implemented by the copy's n_2.
 */
public interface m_2 {
    /**
     * Hides the rows whose column value equals the given string.
     */
    void a(String term);

    /**
     * Shows all hidden rows again.
     */
    void b();

    /**
     * Shows the hidden rows whose column value equals the given string.
     */
    void d(String term);
}
