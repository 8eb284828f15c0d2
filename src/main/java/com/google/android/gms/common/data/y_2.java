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
public final class y_2<T> extends FilteredDataBuffer<T> implements TextFilterable {
    private String ja;
    private AbstractDataBuffer<T> ga;
    private final String ha;
    private Locale la;
    private TextFilterable.StringFilter ka;
    private final ArrayList<Integer> ia = new ArrayList<Integer>();

    public y_2(AbstractDataBuffer<T> buffer, String contentColumnName) {
        super(buffer);
        this.ga = buffer;
        this.ha = contentColumnName;
    }

    // Lower-cases the input and drops identifier-ignorable characters.
    private final String i(String input) {
        String str = input.toLowerCase(la);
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

        ja = query;
        this.ka = matcher;

        if (!TextUtils.isEmpty(ja)) {
            la = context.getResources().getConfiguration().locale;
            ja = i(ja);
            ia.clear();
            {
                DataHolder holder = ga.dataHolder;
                String pattern = ha;
                boolean reuseMapping = ga instanceof RowMappedBuffer;

                for (int ii = 0, LEN = ga.getCount(); ii < LEN; ++ii) {
                    int position = ii;
                    if (reuseMapping) {
                        position = ((RowMappedBuffer) ga).getDataRow(position);
                    }

                    int startIndex = holder.getWindowIndex(position);
                    String value = holder.getString(pattern, position, startIndex);
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }

                    String normalizedValue = i(value);
                    if (this.ka.matches(normalizedValue, ja)) {
                        ia.add(ii);
                    }
                }
            }
        } else {
            ia.clear();
        }
    }

    @Override
    public void setFilterTerm(Context context, String query) {
        setFilterTerm(context, TextFilterable.DEFAULT, query);
    }

    @Override
    public int getCount() {
        if (TextUtils.isEmpty(ja)) {
            return dataBuffer.getCount();
        }
        return ia.size();
    }

    @Override
    public int computeRealPosition(int position) {
        if (TextUtils.isEmpty(ja)) {
            return position;
        }

        if (position < 0 || position >= ia.size()) {
            throw new IllegalArgumentException("Position " + position + " is out of bounds for this buffer");
        }

        return ia.get(position).intValue();
    }
}
