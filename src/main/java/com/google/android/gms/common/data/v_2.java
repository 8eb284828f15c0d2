package com.google.android.gms.common.data;

import java.util.NoSuchElementException;

/**
 * Data buffer iterator that returns the first reference again on each step, moved to the next position.
 */
public class v_2<T> extends e_2<T> {
    private T ha;

    /**
     * Creates a new data buffer iterator.
     * @param buffer The buffer to iterate.
     */
    public v_2(d_2<T> buffer) {
        super(buffer);
    }

    @Override
    public T next() {
        if (!hasNext()) {
            String errorMessage = com.google.android.gms.common.api.h_2.a(46, "Cannot advance the iterator beyond ", ga);
            throw new NoSuchElementException(errorMessage);
        } else {
            ++ga;
            if (ga == 0) {
                ha = fa.get(0);
                if (!(ha instanceof h_2)) {
                    String msg = String.valueOf(ha.getClass());
                    throw new IllegalStateException((new StringBuilder(44 + msg.length())).append("DataBuffer reference of type ").append(msg).append(" is not movable")
                                .toString());
                }
            } else {
                ((h_2) ha).n(ga);
            }
            return ha;
        }
    }
}
