package com.google.android.gms.common.data;

public interface s_2<T> {

    /**
     * Removes all matching items.
     *
     * @param item is the item to remove; equality for this call is determined by {@code equals}.
     */
    void a(T item);
}
