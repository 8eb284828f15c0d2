package com.google.android.gms.common.data;

import java.util.ArrayList;

/**
 * Static utility methods for working with {@link Freezable} implementations.
 */
public final class FreezableUtils {
    /**
     * Unwrap each wrapped value in a list of {@link Freezable}.
     *
     * @param values is an ArrayList or derivative.
     * @return an ArrayList containing the unwrapped values, index-matched to the input.
     */
    public static <T, E extends Freezable<T>> ArrayList<T> freeze(ArrayList<E> values) {
        ArrayList<T> result = new ArrayList<T>(values.size());
        int ii = 0;
        int LEN = values.size();

        for (ii = 0; ii < LEN; ++ii) {
            result.add(values.get(ii).freeze());
        }
        return result;
    }

    /**
     * Unwrap each wrapped value in an array of {@link Freezable}.
     *
     * @param values is an array.
     * @return an ArrayList containing the unwrapped values, index-matched to the input.
     */
    public static <T, E extends Freezable<T>> ArrayList<T> freeze(E[] values) {
        ArrayList<T> result = new ArrayList<T>(values.length);
        for (int ii = 0; ii < values.length; ++ii) {
            result.add(values[ii].freeze());
        }
        return result;
    }

    /**
     * Unwrap each wrapped value in an iterable collection of {@link Freezable}.
     *
     * @param values is an Iterable.
     * @return an ArrayList containing the unwrapped values, in iteration order.
     */
    public static <T, E extends Freezable<T>> ArrayList<T> freezeIterable(Iterable<E> values) {
        ArrayList<T> result = new ArrayList<T>();
        for (E current : values) {
            result.add(current.freeze());
        }
        return result;
    }
}
