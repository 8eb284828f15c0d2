/*
 * Gives out a T through freeze and reports whether its data is valid.
 */
package com.google.android.gms.common.data;

public interface Freezable<T> {
    T freeze();

    boolean isDataValid();
}
