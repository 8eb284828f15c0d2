/*
 * Pins down which collection types the factory helpers return, and their limits. Maps built from
 * arrays and the immutable set keep insertion order, while small inputs give ArrayMap or ArraySet.
 * A requested capacity of 300 gives a HashSet, and the sized list builder gives a list that can
 * still grow. Immutable results refuse changes, and arrays of keys and values with different
 * lengths raise an IllegalArgumentException with an exact message.
 */
package com.google.android.gms.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;

public class CollectionUtilsTest {
  @Test
  public void buildsTheMapsSetsAndListsItNames() {
    Map<String, Integer> linked = CollectionUtils.mapFromArrays(new String[] {"b", "a"}, new Integer[] {2, 1});
    assertEquals(Arrays.asList("b", "a"), new ArrayList<>(linked.keySet()));
    assertTrue(CollectionUtils.arrayMapOfTwo("k", 1, "l", 2) instanceof ArrayMap);
    assertTrue(CollectionUtils.arraySetOf(1, 2, 3) instanceof ArraySet);
    // Asking for a capacity of 300 yields a HashSet, not the ArraySet that the small arraySetOf
    // call gives.
    assertTrue(CollectionUtils.arraySetWithCapacity(300) instanceof HashSet);
    // The duplicate 1 is dropped, and the remaining values keep the argument order 5, 4, 3, 2, 1.
    Set<Integer> five = CollectionUtils.immutableSetOf(5, 4, 3, 2, 1, 1);
    assertEquals(Arrays.asList(5, 4, 3, 2, 1), new ArrayList<>(five));
    // The 5 does not fill the list: it holds only "x" and still accepts an added "y".
    List<String> list = CollectionUtils.listFromArraySized(5, "x");
    list.add("y");
    assertEquals(Arrays.asList("x", "y"), list);
    assertEquals(1, CollectionUtils.immutableMapFromArrays(new String[] {"k"}, new Integer[] {1}).size());
  }

  @Test
  public void immutableResultsRefuseChangesAndArraysMustMatch() {
    try {
      CollectionUtils.immutableMapOfTwo("k", 1, "l", 2).put("m", 3);
      fail();
    } catch (UnsupportedOperationException expected) {
      // unmodifiable
    }
    try {
      CollectionUtils.arrayMapFromArrays(new String[] {"k"}, new Integer[0]);
      fail();
    } catch (IllegalArgumentException expected) {
      // The message compares the key array length 1 with the value array length 0.
      assertEquals("Key and values array lengths not equal: 1 != 0", expected.getMessage());
    }
  }
}
