package com.google.android.gms.common.data;

import android.content.Context;

public interface x_2 {
    /**
     * Configures the buffer to match the given query with the default string matcher.
     */
    void e(Context context, String query);

    /**
     * Configures the buffer to match the given query with the specified string matcher.
     */
    void c(Context context, a_2 matchingAlgorithm, String query);

    /**
     * Represents an implementation of a logic to test whether a specified text matches
     * a query.
     */
    public interface a_2 {
        /**
         * Tests if a string matches a given query.
         *
         * @param text is a string that will be tested
         * @param query the query to test against
         * @return true if the text matches query.
         */
        boolean a(String text, String query);
    }

    static final a_2 b = new c0_2();

    static final a_2 c = new d0_2();

    static final a_2 d = new e0_2();
}
