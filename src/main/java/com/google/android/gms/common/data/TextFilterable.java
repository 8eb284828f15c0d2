package com.google.android.gms.common.data;

import android.content.Context;

public interface TextFilterable {
    /**
     * Configures the buffer to match the given query with the default string matcher.
     */
    void setFilterTerm(Context context, String query);

    /**
     * Configures the buffer to match the given query with the specified string matcher.
     */
    void setFilterTerm(Context context, StringFilter matchingAlgorithm, String query);

    /**
     * Represents an implementation of a logic to test whether a specified text matches
     * a query.
     */
    public interface StringFilter {
        /**
         * Tests if a string matches a given query.
         *
         * @param text is a string that will be tested
         * @param query the query to test against
         * @return true if the text matches query.
         */
        boolean matches(String text, String query);
    }

    static final StringFilter DEFAULT = new DefaultStringMatcher();

    static final StringFilter PREFIX = new PrefixStringMatcher();

    static final StringFilter WORD_PREFIX = new WordPrefixStringMatcher();
}
