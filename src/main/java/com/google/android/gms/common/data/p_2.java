package com.google.android.gms.common.data;

public interface p_2<T> {
    T b();

    boolean a();
}
