/*
 * Filters a data buffer by text. setFilterTerm normalizes the query, scans every row of the
 * wrapped buffer once and stores the positions whose column value matches. getCount and
 * computeRealPosition then read only that stored list. The list reflects the data as it was at the
 * last setFilterTerm call. With an empty query the list is bypassed and positions pass through
 * unchanged.
 */
package com.google.android.gms.common.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Data buffer that exposes only the rows whose value in a given column matches a query. With an empty
 * query all rows are exposed.
 */
public final class TextFilteredDataBuffer<T> extends FilteredDataBuffer<T> implements TextFilterable {
    private String filterTerm;
    private AbstractDataBuffer<T> abstractDataBuffer;
    private final String columnName;
    /**
     * Set from the context's configuration on each non-empty query and used by normalize for
     * lower-casing.
     */
    private Locale locale;
    private TextFilterable.StringFilter stringFilter;
    /**
     * Positions in the wrapped buffer, not data-holder rows, of the matching rows. They are
     * ascending because the scan runs in order.
     */
    private final ArrayList<Integer> matchingPositions = new ArrayList<Integer>();

    public TextFilteredDataBuffer(AbstractDataBuffer<T> buffer, String contentColumnName) {
        super(buffer);
        this.abstractDataBuffer = buffer;
        this.columnName = contentColumnName;
    }

    // Lower-cases the input and drops identifier-ignorable characters.
    private final String normalize(String input) {
        // The query and every value both pass through here, so matching ignores case and format
        // characters. For example, "AB" with a soft hyphen between the letters becomes "ab".
        String str = input.toLowerCase(locale);
        StringBuilder tmp = new StringBuilder();
        int LEN = str.length();
        for (int ii = 0; ii < LEN; ++ii) {
            if (!Character.isIdentifierIgnorable(str.charAt(ii))) {
                tmp.append(str.charAt(ii));
            }
        }

        return tmp.toString();
    }

    /**
     * Normalizes the query and records the positions of all rows whose normalized column value matches it
     * according to the given matcher.
     */
    @Override
    public void setFilterTerm(Context context, TextFilterable.StringFilter matcher, String query) {
        Preconditions.checkNotNull(matcher);

        filterTerm = query;
        this.stringFilter = matcher;

        // An empty or null query clears the matches, and getCount and computeRealPosition then
        // expose every row.
        if (!TextUtils.isEmpty(filterTerm)) {
            locale = context.getResources().getConfiguration().locale;
            filterTerm = normalize(filterTerm);
            matchingPositions.clear();
            {
                DataHolder holder = abstractDataBuffer.dataHolder;
                String pattern = columnName;
                // A row-mapped buffer's positions can differ from data-holder rows, so each
                // position is converted with getDataRow before the holder is read.
                boolean reuseMapping = abstractDataBuffer instanceof RowMappedBuffer;

                for (int ii = 0, LEN = abstractDataBuffer.getCount(); ii < LEN; ++ii) {
                    int position = ii;
                    if (reuseMapping) {
                        position = ((RowMappedBuffer) abstractDataBuffer).getDataRow(position);
                    }

                    // getString needs the window that holds this row to locate the cell.
                    int startIndex = holder.getWindowIndex(position);
                    String value = holder.getString(pattern, position, startIndex);
                    // Rows with an empty or missing value never match, even when the matcher would
                    // accept any text.
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }

                    String normalizedValue = normalize(value);
                    if (this.stringFilter.matches(normalizedValue, filterTerm)) {
                        // Stores ii, the position in the wrapped buffer, because this is what
                        // computeRealPosition returns.
                        matchingPositions.add(ii);
                    }
                }
            }
        } else {
            matchingPositions.clear();
        }
    }

    @Override
    public void setFilterTerm(Context context, String query) {
        setFilterTerm(context, TextFilterable.DEFAULT, query);
    }

    @Override
    public int getCount() {
        // For example, with matches stored at positions 2 and 5, the count is 2.
        if (TextUtils.isEmpty(filterTerm)) {
            return dataBuffer.getCount();
        }
        return matchingPositions.size();
    }

    @Override
    public int computeRealPosition(int position) {
        if (TextUtils.isEmpty(filterTerm)) {
            return position;
        }

        if (position < 0 || position >= matchingPositions.size()) {
            throw new IllegalArgumentException("Position " + position + " is out of bounds for this buffer");
        }

        // Continuing that example, visible position 1 returns 5, and position 2 throws above.
        return matchingPositions.get(position).intValue();
    }
}
