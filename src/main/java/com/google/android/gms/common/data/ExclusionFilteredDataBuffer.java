package com.google.android.gms.common.data;

import android.text.TextUtils;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public final class ExclusionFilteredDataBuffer<T> extends FilteredDataBuffer<T>
        implements DataBufferObserver.Observable, ExclusionFilterable {
    private final String filterColumn;

    private AbstractDataBuffer<T> abstractDataBuffer;

    private ObserverList observers;

    /**
     * Set of raw positions of rows to hide.
     */
    private final HashSet<Integer> hiddenPositions = new HashSet<Integer>();

    public ExclusionFilteredDataBuffer(AbstractDataBuffer<T> buffer, String indexColumn) {
        super(buffer);
        this.abstractDataBuffer = buffer;
        this.filterColumn = indexColumn;
        this.observers = new ObserverList();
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

        ArrayList<Integer> visible = observers.hasObservers() ? new ArrayList<Integer>() : null;
        ArrayList<Integer> hidden = getMatchingRawPositions(term, visible);
        if (observers.hasObservers()) {
            // Start with the highest matching position.
            int start = 0;
            int size = 0;
            for (int ii = hidden.size() - 1; ii >= 0; --ii) {
                int p = visible.get(ii);
                if (p >= 0) {
                    hiddenPositions.add(hidden.get(ii));
                    if (size != 0) {
                        if (p == start - 1) {
                            // This item is ﬁrst in our range.
                            --start;
                            ++size;
                        } else {
                            observers.onDataRangeRemoved(start, size);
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
                observers.onDataRangeRemoved(start, size);
            }
        } else {
            hiddenPositions.addAll(hidden);
        }
    }

    /**
     * Un-hides ALL hidden rows. Sends notifications for the affected rows to any registered listeners.
     */
    @Override
    public void clearFilters() {
        if (!observers.hasObservers()) {
            hiddenPositions.clear();
            return;
        }

        Integer[] sorted = new Integer[hiddenPositions.size()];
        sorted = hiddenPositions.toArray(sorted);
        Arrays.sort(sorted);

        int start = 0;
        int size = 0;
        for (int ii = 0, end = sorted.length; ii < end; ++ii) {
            int p = sorted[ii];
            hiddenPositions.remove(p);
            if (size != 0) {
                if (p == start + size) {
                    // Grow our range because this position is adjacent to its end.
                    ++size;
                } else {
                    // Starting over at a new position.
                    observers.onDataRangeInserted(start, size);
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
            observers.onDataRangeInserted(start, size);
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

        ArrayList<Integer> visible = observers.hasObservers() ? new ArrayList<Integer>() : null;
        ArrayList<Integer> shown = getMatchingRawPositions(term, visible);
        if (observers.hasObservers()) {
            // Start with the highest matching position.
            int start = 0;
            int size = 0;
            for (int ii = shown.size() - 1; ii >= 0; --ii) {
                int p = visible.get(ii);
                if (p < 0) {
                    hiddenPositions.remove(shown.get(ii));
                    p = -p - 1;
                    if (size != 0) {
                        if (p == start) {
                            ++size;
                        } else {
                            observers.onDataRangeInserted(start, size);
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
                observers.onDataRangeInserted(start, size);
            }
        } else {
            hiddenPositions.removeAll(shown);
        }
    }

    /**
     * Returns the raw positions of all rows whose value in the target column equals the given string. If
     * {@code visible} is non-null, it receives for each match the row's visible position, or -position - 1
     * if the row is hidden, so later steps don't need another pass over all rows.
     */
    private ArrayList<Integer> getMatchingRawPositions(String term, ArrayList<Integer> visible) {
        ArrayList<Integer> matches = new ArrayList<Integer>();

        if (visible != null) {
            visible.clear();
        }

        DataHolder holder = abstractDataBuffer.dataHolder;
        String pattern = this.filterColumn;
        boolean reuseMapping = abstractDataBuffer instanceof RowMappedBuffer;
        int count = abstractDataBuffer.getCount();
        for (int ii = 0, vi = 0; ii < count; ++ii) {
            int position = ii;
            if (reuseMapping) {
                position = ((RowMappedBuffer) abstractDataBuffer).getDataRow(position);
            }
            int startIndex = holder.getWindowIndex(position);
            String value = holder.getString(pattern, position, startIndex);
            int nextVi = vi;
            if (visible != null) {
                if (hiddenPositions.contains(ii)) {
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
    public void addObserver(DataBufferObserver observer) {
        observers.addObserver(observer);
    }

    @Override
    public void removeObserver(DataBufferObserver observer) {
        observers.removeObserver(observer);
    }

    @Override
    public void release() {
        super.release();
        observers.clearObservers();
    }

    @Override
    public int computeRealPosition(int position) {
        if (hiddenPositions.isEmpty()) {
            return position;
        }

        if (position < 0 || position >= getCount()) {
            throw new IllegalArgumentException("Position " + position + " is out of bounds for this buffer");
        }

        int rawSize = dataBuffer.getCount();
        int filteredIndex = 0;

        for (int rawIndex = 0; rawIndex < rawSize; ++rawIndex) {
            if (!hiddenPositions.contains(rawIndex)) {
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
        return dataBuffer.getCount() - hiddenPositions.size();
    }
}
