/*
 * Static factories build maps, sets and lists in three kinds: mutable insertion-ordered ones on
 * LinkedHashMap or LinkedHashSet, mutable compact ones that use ArrayMap or ArraySet up to a size
 * cutoff and HashMap or HashSet beyond it, and read-only ones. The read-only ones are wrapped with
 * Collections.unmodifiable* or taken from the Collections empty and singleton factories. Public
 * methods branch on element count, then pass a capacity and a boolean flag to a private allocator.
 * The flag is true for collections the caller keeps filling and false for read-only ones, and it
 * sets both the load factor and the ArrayMap or ArraySet cutoff. Array-based map builders call
 * requireEqualLengths before putEntries copies pairs index by index, and the class holds no
 * fields.
 */
package com.google.android.gms.common.util;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static methods; the private constructor below keeps it from being instantiated.
 */
public final class CollectionUtils {
    /**
     * Zero pairs give the Collections empty map and one pair a singleton map. Two or more go into
     * an array-backed map allocated with flag false, so up to 256 pairs stay in an ArrayMap, and
     * that map is then wrapped read-only.
     */
    public static <K, V> Map<K, V> immutableArrayMapFromArrays(K[] arr, V[] arr2) {
        K[] kArr = arr;
        V[] vArr = arr2;
        requireEqualLengths(kArr, vArr);
        int length = kArr.length;
        if (length == 0) {
            return emptyMap();
        }
        if (length != 1) {
            // Duplicate keys keep the last value, so the map can hold fewer entries than the
            // arrays have.
            return Collections.unmodifiableMap(buildArrayMap(kArr.length, false, kArr, vArr));
        }
        return singletonMap(kArr[0], vArr[0]);
    }

    /**
     * i acts as a minimum capacity and the result is a mutable LinkedHashMap in array order.
     * Example: i = 8 with empty arrays gives an empty map presized for 8, while i = 0 with empty
     * arrays gives a default new LinkedHashMap.
     */
    public static <K, V> Map<K, V> mapFromArraysSized(int i, K[] arr, V[] arr2) {
        boolean z = false;
        requireEqualLengths(arr, arr2);
        int max = Math.max(i, arr.length);
        if (max == 0) {
            return newLinkedMap();
        }
        // With no pairs, max equals i, so the branch below returns only an empty map presized for
        // i.
        if (arr.length == 0) {
            z = true;
        }
        if (z) {
            return newMapWithCapacity(max);
        }
        return buildLinkedMap(i, true, arr, arr2);
    }

    /**
     * Returns a mutable LinkedHashMap sized to the array length at load factor 0.75, iterating in
     * array order.
     */
    public static <K, V> Map<K, V> mapFromArrays(K[] arr, V[] arr2) {
        requireEqualLengths(arr, arr2);
        int length = arr.length;
        return length == 0 ? newLinkedMap() : buildLinkedMap(length, true, arr, arr2);
    }

    /**
     * Load factor 1.0 lets a table sized for two entries take both without rehashing. If k equals
     * k2, the second value replaces the first and the map holds one entry.
     */
    public static <K, V> Map<K, V> immutableMapOfTwo(K k, V v, K k2, V v2) {
        Map newLinkedMapWithCapacity = newLinkedMapWithCapacity(2, false);
        newLinkedMapWithCapacity.put(k, v);
        newLinkedMapWithCapacity.put(k2, v2);
        // The LinkedHashMap never leaves this method, so the unmodifiable view is the only way to
        // reach it.
        return Collections.unmodifiableMap(newLinkedMapWithCapacity);
    }

    /**
     * Math.max keeps room for at least three entries when i is smaller, and an i above 128
     * switches the backing to a HashMap; the map stays mutable.
     */
    public static <K, V> Map<K, V> arrayMapWithThreePairs(int i, K k, V v, K k2, V v2, K k3, V v3) {
        Map<K, V> newArrayMapWithCapacity = newArrayMapWithCapacity(Math.max(i, 3), true);
        newArrayMapWithCapacity.put(k, v);
        newArrayMapWithCapacity.put(k2, v2);
        newArrayMapWithCapacity.put(k3, v3);
        return newArrayMapWithCapacity;
    }

    public static <K, V> Map<K, V> immutableMapOfThree(K k, V v, K k2, V v2, K k3, V v3) {
        Map newLinkedMapWithCapacity = newLinkedMapWithCapacity(3, false);
        newLinkedMapWithCapacity.put(k, v);
        newLinkedMapWithCapacity.put(k2, v2);
        newLinkedMapWithCapacity.put(k3, v3);
        return Collections.unmodifiableMap(newLinkedMapWithCapacity);
    }

    public static <K, V> Map<K, V> arrayMapWithTwoPairs(int i, K k, V v, K k2, V v2) {
        Map<K, V> newArrayMapWithCapacity = newArrayMapWithCapacity(Math.max(i, 2), true);
        newArrayMapWithCapacity.put(k, v);
        newArrayMapWithCapacity.put(k2, v2);
        return newArrayMapWithCapacity;
    }

    /**
     * Iteration follows argument order, and a repeated key keeps its first position but takes its
     * last value.
     */
    public static <K, V> Map<K, V> immutableMapOfFive(K k, V v, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5) {
        Map newLinkedMapWithCapacity = newLinkedMapWithCapacity(5, false);
        newLinkedMapWithCapacity.put(k, v);
        newLinkedMapWithCapacity.put(k2, v2);
        newLinkedMapWithCapacity.put(k3, v3);
        newLinkedMapWithCapacity.put(k4, v4);
        newLinkedMapWithCapacity.put(k5, v5);
        return Collections.unmodifiableMap(newLinkedMapWithCapacity);
    }

    /**
     * Mutable, and a capacity of two keeps it in an ArrayMap.
     */
    public static <K, V> Map<K, V> arrayMapOfTwo(K k, V v, K k2, V v2) {
        return arrayMapWithTwoPairs(2, k, v, k2, v2);
    }

    public static <K, V> Map<K, V> immutableMapOfSix(K k, V v, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6) {
        Map newLinkedMapWithCapacity = newLinkedMapWithCapacity(6, false);
        newLinkedMapWithCapacity.put(k, v);
        newLinkedMapWithCapacity.put(k2, v2);
        newLinkedMapWithCapacity.put(k3, v3);
        newLinkedMapWithCapacity.put(k4, v4);
        newLinkedMapWithCapacity.put(k5, v5);
        newLinkedMapWithCapacity.put(k6, v6);
        return Collections.unmodifiableMap(newLinkedMapWithCapacity);
    }

    public static <K, V> Map<K, V> arrayMapOfThree(K k, V v, K k2, V v2, K k3, V v3) {
        return arrayMapWithThreePairs(3, k, v, k2, v2, k3, v3);
    }

    /**
     * Mutable: up to 128 pairs land in an ArrayMap and more in a HashMap at load factor 0.75, so
     * iteration order is not tied to array order.
     */
    public static <K, V> Map<K, V> arrayMapFromArrays(K[] arr, V[] arr2) {
        requireEqualLengths(arr, arr2);
        int length = arr.length;
        return length == 0 ? newArrayMap() : buildArrayMap(length, true, arr, arr2);
    }

    /**
     * Unlike immutableArrayMapFromArrays, two or more pairs go into a LinkedHashMap at load factor
     * 1.0, so iteration keeps array order.
     */
    public static <K, V> Map<K, V> immutableMapFromArrays(K[] arr, V[] arr2) {
        requireEqualLengths(arr, arr2);
        int length = arr.length;
        if (length == 0) {
            return emptyImmutableMap();
        }
        if (length != 1) {
            return Collections.unmodifiableMap(buildLinkedMap(length, false, arr, arr2));
        }
        return singletonImmutableMap(arr[0], arr2[0]);
    }

    /**
     * Example: i = 10 with three pairs gives max 10 and an ArrayMap(10) holding three entries,
     * while i = 200 with three pairs gives a HashMap(200, 0.75f).
     */
    public static <K, V> Map<K, V> arrayMapFromArraysSized(int i, K[] arr, V[] arr2) {
        boolean z = false;
        requireEqualLengths(arr, arr2);
        int max = Math.max(i, arr.length);
        if (max == 0) {
            return newArrayMap();
        }
        if (arr.length == 0) {
            z = true;
        }
        // Here the arrays are empty and max == i > 0, so an empty map presized for i comes back.
        if (z) {
            return arrayMapWithCapacity(i);
        }
        return buildArrayMap(max, true, arr, arr2);
    }

    public static <K, V> Map<K, V> immutableMapOfFour(K k, V v, K k2, V v2, K k3, V v3, K k4, V v4) {
        Map newLinkedMapWithCapacity = newLinkedMapWithCapacity(4, false);
        newLinkedMapWithCapacity.put(k, v);
        newLinkedMapWithCapacity.put(k2, v2);
        newLinkedMapWithCapacity.put(k3, v3);
        newLinkedMapWithCapacity.put(k4, v4);
        return Collections.unmodifiableMap(newLinkedMapWithCapacity);
    }

    /**
     * Returns the shared Collections.emptySet instance, on which every mutator throws
     * UnsupportedOperationException.
     */
    public static <T> Set<T> emptyImmutableSet() {
        return emptySet();
    }

    /**
     * Branches on count: 0 gives the empty set, 1 a singleton, 2 to 4 the fixed-arity builders,
     * and five or more a LinkedHashSet at load factor 1.0 wrapped read-only. Every branch keeps
     * argument order and drops duplicates, so (a, b, a) gives a two-element set.
     */
    public static <T> Set<T> immutableSetOf(T... tArr) {
        int length = tArr.length;
        if (length == 0) {
            return emptyImmutableSet();
        }
        if (length != 1) {
            if (length == 2) {
                return immutableSetOfTwo(tArr[0], tArr[1]);
            }
            if (length == 3) {
                return immutableSetOfThree(tArr[0], tArr[1], tArr[2]);
            }
            if (length != 4) {
                return Collections.unmodifiableSet(buildLinkedSet(tArr.length, false, tArr));
            }
            return immutableSetOfFour(tArr[0], tArr[1], tArr[2], tArr[3]);
        }
        return singletonImmutableSet(tArr[0]);
    }

    /**
     * Load factor 1.0 fits both elements in a table sized for two, and equal arguments leave one
     * element.
     */
    public static <T> Set<T> immutableSetOfTwo(T t, T t2) {
        Set newLinkedSetWithCapacity = newLinkedSetWithCapacity(2, false);
        newLinkedSetWithCapacity.add(t);
        newLinkedSetWithCapacity.add(t2);
        return Collections.unmodifiableSet(newLinkedSetWithCapacity);
    }

    public static <T> Set<T> immutableSetOfThree(T t, T t2, T t3) {
        Set newLinkedSetWithCapacity = newLinkedSetWithCapacity(3, false);
        newLinkedSetWithCapacity.add(t);
        newLinkedSetWithCapacity.add(t2);
        newLinkedSetWithCapacity.add(t3);
        return Collections.unmodifiableSet(newLinkedSetWithCapacity);
    }

    public static <T> Set<T> immutableSetOfFour(T t, T t2, T t3, T t4) {
        Set newLinkedSetWithCapacity = newLinkedSetWithCapacity(4, false);
        newLinkedSetWithCapacity.add(t);
        newLinkedSetWithCapacity.add(t2);
        newLinkedSetWithCapacity.add(t3);
        newLinkedSetWithCapacity.add(t4);
        return Collections.unmodifiableSet(newLinkedSetWithCapacity);
    }

    /**
     * Mutable empty ArraySet with default capacity.
     */
    public static <T> Set<T> newArraySet() {
        return new ArraySet<>();
    }

    /**
     * Non-empty input goes through newFilledSet with flag true: up to 128 elements give an
     * ArraySet and more give a HashSet at load factor 0.75.
     */
    public static <T> Set<T> arraySetOf(T... tArr) {
        return tArr.length == 0 ? newArraySet() : newFilledSet(tArr.length, true, tArr);
    }

    public static <T> Set<T> arraySetOfOne(T t) {
        return arraySetWithElement(1, t);
    }

    /**
     * A zero request uses the default constructor; otherwise the flag-true cutoff of 128 chooses
     * between ArraySet and HashSet.
     */
    public static <T> Set<T> arraySetWithCapacity(int i) {
        return i == 0 ? newArraySet() : newSetWithCapacity(i, true);
    }

    public static <T> Set<T> arraySetOfTwo(T t, T t2) {
        return arraySetWithElements(2, t, t2);
    }

    public static <T> Set<T> arraySetWithElements(int i, T t, T t2) {
        // Math.max keeps at least two slots, and a larger i only raises the capacity.
        Set<T> newSetWithCapacity = newSetWithCapacity(Math.max(i, 2), true);
        newSetWithCapacity.add(t);
        newSetWithCapacity.add(t2);
        return newSetWithCapacity;
    }

    public static <T> Set<T> arraySetWithElement(int i, T t) {
        Set<T> newSetWithCapacity = newSetWithCapacity(Math.max(i, 1), true);
        newSetWithCapacity.add(t);
        return newSetWithCapacity;
    }

    /**
     * Example: i = 5 with no elements returns an empty ArraySet(5), while i = 0 with three
     * elements gives an ArraySet(3) holding them.
     */
    public static <T> Set<T> arraySetFromArraySized(int i, T... tArr) {
        int max = Math.max(i, tArr.length);
        if (max == 0) {
            return newArraySet();
        }
        return tArr.length == 0 ? arraySetWithCapacity(i) : newFilledSet(max, true, tArr);
    }

    /**
     * Allocates through newSetWithCapacity and adds every element with Collections.addAll, so
     * duplicates collapse and iteration follows the set's own hashing rather than array order.
     */
    private static <T> Set<T> newFilledSet(int i, boolean z, T[] tArr) {
        Set<T> newSetWithCapacity = newSetWithCapacity(i, z);
        Collections.addAll(newSetWithCapacity, tArr);
        return newSetWithCapacity;
    }

    /**
     * Uses the same count branching as immutableSetOf, but sets of two or more come from
     * newSetWithCapacity with flag false: an ArraySet up to 256 elements and a HashSet at load
     * factor 1.0 above that. Neither keeps argument order.
     */
    @Deprecated
    public static <T> Set<T> immutableArraySetOf(T... tArr) {
        int length = tArr.length;
        if (length == 0) {
            return emptySet();
        }
        if (length != 1) {
            if (length == 2) {
                return immutableArraySetOfTwo(tArr[0], tArr[1]);
            }
            if (length == 3) {
                return immutableArraySetOfThree(tArr[0], tArr[1], tArr[2]);
            }
            if (length != 4) {
                return Collections.unmodifiableSet(newFilledSet(tArr.length, false, tArr));
            }
            return immutableArraySetOfFour(tArr[0], tArr[1], tArr[2], tArr[3]);
        }
        // One element still comes back as Collections.singleton, not an ArraySet.
        return singletonSet(tArr[0]);
    }

    @Deprecated
    public static <T> Set<T> immutableArraySetOfTwo(T t, T t2) {
        Set newSetWithCapacity = newSetWithCapacity(2, false);
        newSetWithCapacity.add(t);
        newSetWithCapacity.add(t2);
        return Collections.unmodifiableSet(newSetWithCapacity);
    }

    @Deprecated
    public static <T> Set<T> immutableArraySetOfThree(T t, T t2, T t3) {
        Set newSetWithCapacity = newSetWithCapacity(3, false);
        newSetWithCapacity.add(t);
        newSetWithCapacity.add(t2);
        newSetWithCapacity.add(t3);
        return Collections.unmodifiableSet(newSetWithCapacity);
    }

    @Deprecated
    public static <T> Set<T> immutableArraySetOfFour(T t, T t2, T t3, T t4) {
        Set newSetWithCapacity = newSetWithCapacity(4, false);
        newSetWithCapacity.add(t);
        newSetWithCapacity.add(t2);
        newSetWithCapacity.add(t3);
        newSetWithCapacity.add(t4);
        return Collections.unmodifiableSet(newSetWithCapacity);
    }

    /**
     * Two or more elements wrap Arrays.asList over tArr itself, so later writes to that array show
     * through the read-only list. Zero and one elements use the Collections empty and singleton
     * lists.
     */
    @Deprecated
    public static <T> List<T> immutableListOf(T... tArr) {
        int length = tArr.length;
        if (length == 0) {
            return emptyImmutableList();
        }
        if (length != 1) {
            return Collections.unmodifiableList(Arrays.asList(tArr));
        }
        return singletonImmutableList(tArr[0]);
    }

    // Small sets are backed by ArraySet, larger ones by HashSet.
    private static <T> Set<T> newSetWithCapacity(int i, boolean z) {
        // Flag true (mutable) picks load factor 0.75 and an ArraySet cutoff of 128, and flag false
        // (read-only) picks 1.0 and 256. Example: newSetWithCapacity(200, true) yields
        // HashSet(200, 0.75f), while newSetWithCapacity(200, false) yields ArraySet(200).
        float f = z ? 0.75f : 1.0f;
        if (i <= (z ? 128 : 256)) {
            return new ArraySet<>(i);
        }
        return new HashSet(i, f);
    }

    /**
     * Copies the elements into a new ArrayList, so the result does not share tArr.
     */
    public static <T> List<T> arrayListOf(T... tArr) {
        return tArr.length == 0 ? newArrayList() : new ArrayList(Arrays.asList(tArr));
    }

    /**
     * Returns an ArrayList presized to i, and ArrayList throws IllegalArgumentException for a
     * negative i.
     */
    private static <T> List<T> newSizedList(int i, boolean z) {
        return new ArrayList(i);
    }

    /**
     * Example: i = 10 with three elements misses every early return, so a list with capacity 10
     * receives the three. With i = 2 and three elements, max is 3 and equals the length, so a
     * plain copy is made.
     */
    public static <T> List<T> listFromArraySized(int i, T... tArr) {
        int max = Math.max(i, tArr.length);
        if (max == 0) {
            return newArrayList();
        }
        if (tArr.length == 0) {
            // Empty input with a positive i returns an empty list presized for i.
            return newListWithCapacity(i);
        }
        if (tArr.length == max) {
            return new ArrayList(Arrays.asList(tArr));
        }
        List newSizedList = newSizedList(max, true);
        newSizedList.addAll(Arrays.asList(tArr));
        return newSizedList;
    }

    @Deprecated
    public static <T> List<T> singletonImmutableList(T t) {
        return Collections.singletonList(t);
    }

    /**
     * Math.max keeps the capacity at least 1, so an i of zero or less still yields a valid list.
     */
    public static <T> List<T> listWithElement(int i, T t) {
        List newSizedList = newSizedList(Math.max(i, 1), true);
        newSizedList.add(t);
        return newSizedList;
    }

    public static <T> List<T> listWithElements(int i, T t, T t2) {
        List newSizedList = newSizedList(Math.max(i, 2), true);
        newSizedList.add(t);
        newSizedList.add(t2);
        return newSizedList;
    }

    public static <T> List<T> listOfOne(T t) {
        return listWithElement(1, t);
    }

    public static <T> List<T> listOfTwo(T t, T t2) {
        return listWithElements(2, t, t2);
    }

    @Deprecated
    public static <T> List<T> emptyImmutableList() {
        return Collections.emptyList();
    }

    /**
     * Zero uses the default ArrayList constructor, and any other value is passed on as the
     * capacity.
     */
    public static <T> List<T> newListWithCapacity(int i) {
        return i == 0 ? newArrayList() : newSizedList(i, true);
    }

    public static <T> List<T> newArrayList() {
        return new ArrayList();
    }

    public static <K, V> Map<K, V> newArrayMap() {
        return new ArrayMap<>();
    }

    /**
     * The result is a LinkedHashMap, not an ArrayMap, with load factor 0.75 when i is non-zero.
     */
    public static <K, V> Map<K, V> newMapWithCapacity(int i) {
        return i == 0 ? newLinkedMap() : newLinkedMapWithCapacity(i, true);
    }

    /**
     * Mutable: an i above 128 moves it to a HashMap, otherwise it is an ArrayMap with at least one
     * slot.
     */
    public static <K, V> Map<K, V> arrayMapWithPair(int i, K k, V v) {
        Map<K, V> newArrayMapWithCapacity = newArrayMapWithCapacity(Math.max(i, 1), true);
        newArrayMapWithCapacity.put(k, v);
        return newArrayMapWithCapacity;
    }

    /**
     * Mutable LinkedHashMap with room for at least one entry at load factor 0.75.
     */
    public static <K, V> Map<K, V> mapWithPair(int i, K k, V v) {
        Map<K, V> newLinkedMapWithCapacity = newLinkedMapWithCapacity(Math.max(i, 1), true);
        newLinkedMapWithCapacity.put(k, v);
        return newLinkedMapWithCapacity;
    }

    public static <K, V> Map<K, V> mapWithTwoPairs(int i, K k, V v, K k2, V v2) {
        Map<K, V> newLinkedMapWithCapacity = newLinkedMapWithCapacity(Math.max(i, 2), true);
        newLinkedMapWithCapacity.put(k, v);
        newLinkedMapWithCapacity.put(k2, v2);
        return newLinkedMapWithCapacity;
    }

    /**
     * Flag false gives an ArrayMap with capacity three, which is then wrapped read-only, and
     * iteration is not tied to argument order.
     */
    public static <K, V> Map<K, V> immutableArrayMapOfThree(K k, V v, K k2, V v2, K k3, V v3) {
        Map newArrayMapWithCapacity = newArrayMapWithCapacity(3, false);
        newArrayMapWithCapacity.put(k, v);
        newArrayMapWithCapacity.put(k2, v2);
        newArrayMapWithCapacity.put(k3, v3);
        return Collections.unmodifiableMap(newArrayMapWithCapacity);
    }

    public static <K, V> Map<K, V> immutableArrayMapOfFour(K k, V v, K k2, V v2, K k3, V v3, K k4, V v4) {
        Map newArrayMapWithCapacity = newArrayMapWithCapacity(4, false);
        newArrayMapWithCapacity.put(k, v);
        newArrayMapWithCapacity.put(k2, v2);
        newArrayMapWithCapacity.put(k3, v3);
        newArrayMapWithCapacity.put(k4, v4);
        return Collections.unmodifiableMap(newArrayMapWithCapacity);
    }

    public static <K, V> Map<K, V> immutableArrayMapOfFive(K k, V v, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5) {
        Map newArrayMapWithCapacity = newArrayMapWithCapacity(5, false);
        newArrayMapWithCapacity.put(k, v);
        newArrayMapWithCapacity.put(k2, v2);
        newArrayMapWithCapacity.put(k3, v3);
        newArrayMapWithCapacity.put(k4, v4);
        newArrayMapWithCapacity.put(k5, v5);
        return Collections.unmodifiableMap(newArrayMapWithCapacity);
    }

    public static <K, V> Map<K, V> immutableArrayMapOfSix(K k, V v, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6) {
        Map newArrayMapWithCapacity = newArrayMapWithCapacity(6, false);
        newArrayMapWithCapacity.put(k, v);
        newArrayMapWithCapacity.put(k2, v2);
        newArrayMapWithCapacity.put(k3, v3);
        newArrayMapWithCapacity.put(k4, v4);
        newArrayMapWithCapacity.put(k5, v5);
        newArrayMapWithCapacity.put(k6, v6);
        return Collections.unmodifiableMap(newArrayMapWithCapacity);
    }

    /**
     * Mutable LinkedHashMap with at least three slots, where a repeated key keeps its first
     * position and takes its last value.
     */
    public static <K, V> Map<K, V> mapWithThreePairs(int i, K k, V v, K k2, V v2, K k3, V v3) {
        Map<K, V> newLinkedMapWithCapacity = newLinkedMapWithCapacity(Math.max(i, 3), true);
        newLinkedMapWithCapacity.put(k, v);
        newLinkedMapWithCapacity.put(k2, v2);
        newLinkedMapWithCapacity.put(k3, v3);
        return newLinkedMapWithCapacity;
    }

    public static <K, V> Map<K, V> arrayMapOfOne(K k, V v) {
        return arrayMapWithPair(1, k, v);
    }

    /**
     * Zero uses the default ArrayMap constructor, and any other i goes through the flag-true
     * cutoff of 128.
     */
    public static <K, V> Map<K, V> arrayMapWithCapacity(int i) {
        return i == 0 ? newArrayMap() : newArrayMapWithCapacity(i, true);
    }

    public static <K, V> Map<K, V> mapOfThree(K k, V v, K k2, V v2, K k3, V v3) {
        return mapWithThreePairs(3, k, v, k2, v2, k3, v3);
    }

    /**
     * Mutable empty LinkedHashMap with default capacity, iterating in insertion order.
     */
    public static <K, V> Map<K, V> newLinkedMap() {
        return new LinkedHashMap();
    }

    public static <K, V> Map<K, V> mapOfPair(K k, V v) {
        return mapWithPair(1, k, v);
    }

    public static <K, V> Map<K, V> mapOfTwo(K k, V v, K k2, V v2) {
        return mapWithTwoPairs(2, k, v, k2, v2);
    }

    public static <T> Set<T> newLinkedSet() {
        return new LinkedHashSet();
    }

    /**
     * Keeps first-seen element order and drops later duplicates.
     */
    public static <T> Set<T> linkedSetOf(T... tArr) {
        return tArr.length == 0 ? newLinkedSet() : buildLinkedSet(tArr.length, true, tArr);
    }

    public static <T> Set<T> linkedSetWithElements(int i, T t, T t2) {
        Set<T> newLinkedSetWithCapacity = newLinkedSetWithCapacity(Math.max(i, 2), true);
        newLinkedSetWithCapacity.add(t);
        newLinkedSetWithCapacity.add(t2);
        return newLinkedSetWithCapacity;
    }

    public static <T> Set<T> setOfTwo(T t, T t2) {
        return linkedSetWithElements(2, t, t2);
    }

    /**
     * Example: i = 4 with no elements gives an empty LinkedHashSet presized for 4, while i = 0
     * with two elements gives a LinkedHashSet sized 2 holding them.
     */
    public static <T> Set<T> linkedSetFromArraySized(int i, T... tArr) {
        int max = Math.max(i, tArr.length);
        if (max == 0) {
            return newLinkedSet();
        }
        return tArr.length == 0 ? linkedSetWithCapacity(i) : buildLinkedSet(max, true, tArr);
    }

    /**
     * Creates the set through newLinkedSetWithCapacity and adds elements in array order; the
     * caller decides whether to wrap it read-only.
     */
    private static <T> Set<T> buildLinkedSet(int i, boolean z, T[] tArr) {
        Set newLinkedSetWithCapacity = newLinkedSetWithCapacity(i, z);
        Collections.addAll(newLinkedSetWithCapacity, tArr);
        return newLinkedSetWithCapacity;
    }

    /**
     * Returns a Collections.singleton result, on which add and remove throw
     * UnsupportedOperationException.
     */
    public static <T> Set<T> singletonImmutableSet(T t) {
        return singletonSet(t);
    }

    @Deprecated
    public static <T> Set<T> singletonSet(T t) {
        return Collections.singleton(t);
    }

    public static <T> Set<T> setOfOne(T t) {
        return linkedSetWithElement(1, t);
    }

    public static <T> Set<T> linkedSetWithCapacity(int i) {
        return i == 0 ? newLinkedSet() : newLinkedSetWithCapacity(i, true);
    }

    public static <T> Set<T> linkedSetWithElement(int i, T t) {
        Set<T> newLinkedSetWithCapacity = newLinkedSetWithCapacity(Math.max(i, 1), true);
        newLinkedSetWithCapacity.add(t);
        return newLinkedSetWithCapacity;
    }

    /**
     * Flag true means load factor 0.75 for sets that will grow, and false means 1.0 so a read-only
     * set sized to its element count fits without rehashing.
     */
    private static <T> Set<T> newLinkedSetWithCapacity(int i, boolean z) {
        return new LinkedHashSet(i, z ? 0.75f : 1.0f);
    }

    @Deprecated
    public static <T> Set<T> emptySet() {
        return Collections.emptySet();
    }

    /**
     * Flag false gives an ArrayMap with capacity two, wrapped read-only.
     */
    public static <K, V> Map<K, V> immutableArrayMapOfTwo(K k, V v, K k2, V v2) {
        Map newArrayMapWithCapacity = newArrayMapWithCapacity(2, false);
        newArrayMapWithCapacity.put(k, v);
        newArrayMapWithCapacity.put(k2, v2);
        return Collections.unmodifiableMap(newArrayMapWithCapacity);
    }

    /**
     * Uses the same flag rule as newLinkedSetWithCapacity: 0.75 for maps that grow and 1.0 for
     * read-only maps filled to their exact size.
     */
    private static <K, V> Map<K, V> newLinkedMapWithCapacity(int i, boolean z) {
        return new LinkedHashMap(i, z ? 0.75f : 1.0f);
    }

    public static <K, V> Map<K, V> singletonImmutableMap(K k, V v) {
        return singletonMap(k, v);
    }

    /**
     * Collections.singletonMap holds one fixed entry, and put or remove throws
     * UnsupportedOperationException.
     */
    public static <K, V> Map<K, V> singletonMap(K k, V v) {
        return Collections.singletonMap(k, v);
    }

    public static <K, V> Map<K, V> emptyImmutableMap() {
        return emptyMap();
    }

    public static <K, V> Map<K, V> emptyMap() {
        return Collections.emptyMap();
    }

    /**
     * Allocates a LinkedHashMap with capacity i and fills it in array order, so iteration matches
     * the arrays.
     */
    private static <K, V> Map<K, V> buildLinkedMap(int i, boolean z, K[] arr, V[] arr2) {
        Map newLinkedMapWithCapacity = newLinkedMapWithCapacity(i, z);
        putEntries(newLinkedMapWithCapacity, arr, arr2);
        return newLinkedMapWithCapacity;
    }

    /**
     * Allocates through newArrayMapWithCapacity, so the flag decides whether i fits an ArrayMap or
     * needs a HashMap.
     */
    private static <K, V> Map<K, V> buildArrayMap(int i, boolean z, K[] arr, V[] arr2) {
        Map newArrayMapWithCapacity = newArrayMapWithCapacity(i, z);
        putEntries(newArrayMapWithCapacity, arr, arr2);
        return newArrayMapWithCapacity;
    }

    /**
     * Walks the indices of arr only; callers run requireEqualLengths first, so arr2[i] is always
     * in range. Later duplicate keys overwrite earlier values.
     */
    private static <K, V> void putEntries(Map<K, V> map, K[] arr, V[] arr2) {
        for (int i = 0; i < arr.length; i++) {
            map.put(arr[i], arr2[i]);
        }
    }

    private static <K, V> void requireEqualLengths(K[] arr, V[] arr2) {
        // Runs before any map is allocated, so 3 keys and 2 values throw IllegalArgumentException
        // with a message ending in 3 != 2.
        if (arr.length != arr2.length) {
            int length = arr.length;
            int length2 = arr2.length;
            // The 66 is only an initial capacity, and the builder grows if the message needs more.
            StringBuilder stringBuilder = new StringBuilder(66);
            stringBuilder.append("Key and values array lengths not equal: ");
            stringBuilder.append(length);
            stringBuilder.append(" != ");
            stringBuilder.append(length2);
            throw new IllegalArgumentException(stringBuilder.toString());
        }
    }

    // Small maps are backed by ArrayMap, larger ones by HashMap.
    private static <K, V> Map<K, V> newArrayMapWithCapacity(int i, boolean z) {
        // Example: newArrayMapWithCapacity(100, true) gives ArrayMap(100), and (200, true) gives
        // HashMap(200, 0.75f). However, (200, false) gives ArrayMap(200) because the read-only
        // cutoff is 256.
        float f = z ? 0.75f : 1.0f;
        return i <= (z ? 128 : 256) ? new ArrayMap<>(i) : new HashMap<>(i, f);
    }

    private CollectionUtils() {
    }

    /**
     * A null collection counts as empty, so callers need no separate null check.
     */
    public static boolean isNullOrEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Treats a null map as empty, the same way isNullOrEmpty does for collections.
     */
    public static boolean isMapNullOrEmpty(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
