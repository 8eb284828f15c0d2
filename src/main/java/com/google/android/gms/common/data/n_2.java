package com.google.android.gms.common.data;

import android.text.TextUtils;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public final class n_2<T> extends FilteredDataBuffer<T>
        implements DataObservable.DataChangeListener, ExclusionFilterable {
    private final String ha;

    private AbstractDataBuffer<T> ga;

    private ObserverList ja;

    /**
     * Set of raw positions of rows to hide.
     */
    private final HashSet<Integer> ia = new HashSet<Integer>();

    public n_2(AbstractDataBuffer<T> buffer, String indexColumn) {
        super(buffer);
        this.ga = buffer;
        this.ha = indexColumn;
        this.ja = new ObserverList();
    }

    /**
     * Hides all rows whose value in the target column equals the given string. Sends notifications for the
     * affected rows to any registered listeners.
     */
    @Override
    public void filterOut(String term) {
        if (TextUtils.isEmpty(term)) {
            return;
        }

        ArrayList<Integer> visible = ja.hasObservers() ? new ArrayList<Integer>() : null;
        ArrayList<Integer> hidden = i(term, visible);
        if (ja.hasObservers()) {
            // Start with the highest matching position.
            int start = 0;
            int size = 0;
            for (int ii = hidden.size() - 1; ii >= 0; --ii) {
                int p = visible.get(ii);
                if (p >= 0) {
                    ia.add(hidden.get(ii));
                    if (size != 0) {
                        if (p == start - 1) {
                            // This item is ﬁrst in our range.
                            --start;
                            ++size;
                        } else {
                            ja.onItemRangeRemoved(start, size);
                            start = p;
                            size = 1;
                        }
                    } else {
                        // First removal seen
                        start = p;
                        size = 1;
                    }
                }
            }
            if (size > 0) {
                ja.onItemRangeRemoved(start, size);
            }
        } else {
            ia.addAll(hidden);
        }
    }

    /**
     * Un-hides ALL hidden rows. Sends notifications for the affected rows to any registered listeners.
     */
    @Override
    public void clearFilters() {
        if (!ja.hasObservers()) {
            ia.clear();
            return;
        }

        Integer[] sorted = new Integer[ia.size()];
        sorted = ia.toArray(sorted);
        Arrays.sort(sorted);

        int start = 0;
        int size = 0;
        for (int ii = 0, end = sorted.length; ii < end; ++ii) {
            int p = sorted[ii];
            ia.remove(p);
            if (size != 0) {
                if (p == start + size) {
                    // Grow our range because this position is adjacent to its end.
                    ++size;
                } else {
                    // Starting over at a new position.
                    ja.onItemRangeInserted(start, size);
                    start = p;
                    size = 1;
                }
            } else {
                // First position seen
                start = p;
                size = 1;
            }
        }

        if (size > 0) {
            ja.onItemRangeInserted(start, size);
        }
    }

    /**
     * Shows all hidden rows whose value in the target column equals the given string. Sends notifications
     * for the affected rows to any registered listeners.
     */
    @Override
    public void unfilter(String term) {
        if (TextUtils.isEmpty(term)) {
            return;
        }

        ArrayList<Integer> visible = ja.hasObservers() ? new ArrayList<Integer>() : null;
        ArrayList<Integer> shown = i(term, visible);
        if (ja.hasObservers()) {
            // Start with the highest matching position.
            int start = 0;
            int size = 0;
            for (int ii = shown.size() - 1; ii >= 0; --ii) {
                int p = visible.get(ii);
                if (p < 0) {
                    ia.remove(shown.get(ii));
                    p = -p - 1;
                    if (size != 0) {
                        if (p == start) {
                            ++size;
                        } else {
                            ja.onItemRangeInserted(start, size);
                            start = p;
                            size = 1;
                        }
                    } else {
                        // First addition seen
                        start = p;
                        size = 1;
                    }
                }
            }
            if (size > 0) {
                ja.onItemRangeInserted(start, size);
            }
        } else {
            ia.removeAll(shown);
        }
    }

    /**
     * Returns the raw positions of all rows whose value in the target column equals the given string. If
     * {@code visible} is non-null, it receives for each match the row's visible position, or -position - 1
     * if the row is hidden, so later steps don't need another pass over all rows.
     */
    private ArrayList<Integer> i(String term, ArrayList<Integer> visible) {
        ArrayList<Integer> matches = new ArrayList<Integer>();

        if (visible != null) {
            visible.clear();
        }

        DataHolder holder = ga.dataHolder;
        String pattern = this.ha;
        boolean reuseMapping = ga instanceof RowMappedBuffer;
        int count = ga.getCount();
        for (int ii = 0, vi = 0; ii < count; ++ii) {
            int position = ii;
            if (reuseMapping) {
                position = ((RowMappedBuffer) ga).getDataRow(position);
            }
            int startIndex = holder.getWindowIndex(position);
            String value = holder.getString(pattern, position, startIndex);
            int nextVi = vi;
            if (visible != null) {
                if (ia.contains(ii)) {
                    vi = -vi - 1;
                } else {
                    nextVi = vi + 1;
                }
            }

            if (!TextUtils.isEmpty(value) && value.equals(term)) {
                matches.add(ii);
                if (visible != null) {
                    visible.add(vi);
                }
            }
            vi = nextVi;
        }
        return matches;
    }

    @Override
    public void onObserverRegistered(DataObservable listener) {
        ja.onObserverRegistered(listener);
    }

    @Override
    public void onObserverUnregistered(DataObservable listener) {
        ja.onObserverUnregistered(listener);
    }

    @Override
    public void release() {
        super.release();
        ja.clearObservers();
    }

    @Override
    public int computeRealPosition(int position) {
        if (ia.isEmpty()) {
            return position;
        }

        if (position < 0 || position >= getCount()) {
            throw new IllegalArgumentException("Position " + position + " is out of bounds for this buffer");
        }

        int rawSize = dataBuffer.getCount();
        int filteredIndex = 0;

        for (int rawIndex = 0; rawIndex < rawSize; ++rawIndex) {
            if (!ia.contains(rawIndex)) {
                if (filteredIndex == position) {
                    return rawIndex;
                }
                filteredIndex++;
            }
        }

        return -1;
    }

    @Override
    public int getCount() {
        return dataBuffer.getCount() - ia.size();
    }
}
