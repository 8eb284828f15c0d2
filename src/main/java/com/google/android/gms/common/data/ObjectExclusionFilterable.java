package com.google.android.gms.common.data;

public interface ObjectExclusionFilterable<T> {

    /**
     * Removes all matching items.
     *
     * @param item is the item to remove; equality for this call is determined by {@code equals}.
     */
    void filterOut(T item);
}
