/*
 * Exercises this package's data buffers on a one-column DataHolder built with
 * PagedDataHolderBuilder. Its previous and next page tokens are "prev-" and "next-" followed by
 * the first name. Row reads the name column and freezes to it, and Rows makes a new Row for each
 * position. names() reads any buffer through get and freeze. Events records observer callbacks as
 * text so their order can be compared. The tests cover toList, both iterators, text, exclusion and
 * position filters, sorting, composite buffers, the observable list, and reads after release.
 */
package com.google.android.gms.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBufferTest {
  /** One row of the holder, as a library user writes it. */
  static final class Row extends Movable implements Freezable<String> {
    Row(DataHolder holder, int position) {
      super(holder, position);
    }

    public String freeze() {
      return getString("name");
    }
  }

  static final class Rows extends AbstractDataBuffer<Row> {
    Rows(DataHolder holder) {
      super(holder);
    }

    public Row get(int position) {
      // Returns a new Row on each call, so rows taken from get stay at their own positions, unlike
      // those from the single-reference iterator.
      return new Row(dataHolder, position);
    }
  }

  static Rows rows(String... names) {
    // For rows("a", "b") the tokens are "prev-a" and "next-a". Calling it with no names throws on
    // names[0].
    PagedDataHolderBuilder builder = new PagedDataHolderBuilder(new String[] {"name"}, null, "prev-" + names[0], "next-" + names[0]);
    for (String name : names) {
      ContentValues values = new ContentValues();
      values.put("name", name);
      builder.addRow(values);
    }
    return new Rows(builder.build(0));
  }

  /**
   * Loops with getCount and get, so it sees only the buffer's visible rows after any filtering.
   */
  static List<String> names(DataBuffer<Row> buffer) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < buffer.getCount(); i++) {
      names.add(buffer.get(i).freeze());
    }
    return names;
  }

  /** Records the change events as text. */
  static final class Events implements DataBufferObserver {
    final List<String> seen = new ArrayList<>();

    public void onDataChanged() {
      seen.add("changed");
    }

    public void onDataRangeChanged(int start, int count) {
      seen.add("changed " + start + "+" + count);
    }

    public void onDataRangeInserted(int start, int count) {
      seen.add("inserted " + start + "+" + count);
    }

    public void onDataRangeMoved(int from, int to, int count) {
      seen.add("moved " + from + ">" + to + "+" + count);
    }

    public void onDataRangeRemoved(int start, int count) {
      seen.add("removed " + start + "+" + count);
    }
  }

  @Test
  public void toListFreezesEachRowThenClosesTheBuffer() {
    Rows buffer = rows("a", "b", "c");
    List<String> list = DataBufferUtils.toList(buffer);
    assertEquals(Arrays.asList("a", "b", "c"), list);
    assertTrue(buffer.isClosed());
    // hasNextPage is true because the builder always sets a next token.
    assertTrue(DataBufferUtils.hasNextPage(rows("x")));
  }

  @Test
  public void iteratorsWalkTheRowsAndTheSingleRefOneMovesOneRow() {
    Rows buffer = rows("a", "b");
    Iterator<Row> it = buffer.iterator();
    assertEquals("a", it.next().freeze());
    assertEquals("b", it.next().freeze());
    try {
      it.next();
      fail();
    } catch (NoSuchElementException expected) {
      // The message names 1, the last position of the two-row buffer.
      assertEquals("Cannot advance the iterator beyond 1", expected.getMessage());
    }
    // getIterator hands back the same Row on each next and moves it one row on. After the second
    // next, first reads "b".
    Iterator<Row> single = buffer.getIterator();
    Row first = single.next();
    assertEquals("a", first.freeze());
    assertSame(first, single.next());
    assertEquals("b", first.freeze());
  }

  @Test
  public void filteredBufferKeepsTheRowsMatchingTheQuery() {
    Context context = RuntimeEnvironment.getApplication();
    TextFilteredDataBuffer<Row> buffer = new TextFilteredDataBuffer<>(rows("Alice Smith", "Bob", "Robert"), "name");
    // PREFIX "BO" matches only Bob, ignoring case. The plain term "ob" matches inside both Bob and
    // Robert. WORD_PREFIX "smi" matches the start of the second word of "Alice Smith".
    buffer.setFilterTerm(context, TextFilterable.PREFIX, "BO");
    assertEquals(Arrays.asList("Bob"), names(buffer));
    buffer.setFilterTerm(context, "ob");
    assertEquals(Arrays.asList("Bob", "Robert"), names(buffer));
    buffer.setFilterTerm(context, TextFilterable.WORD_PREFIX, "smi");
    assertEquals(Arrays.asList("Alice Smith"), names(buffer));
    try {
      // Only one row is visible under the last filter, so position 3 is out of range.
      buffer.get(3);
      fail();
    } catch (IllegalArgumentException expected) {
      assertEquals("Position 3 is out of bounds for this buffer", expected.getMessage());
    }
    // An empty prefix filters nothing, so all 3 rows show again.
    buffer.setFilterTerm(context, TextFilterable.PREFIX, "");
    assertEquals(3, buffer.getCount());
  }

  @Test
  public void excludingBufferHidesRowsByValueAndTellsTheObservers() {
    ExclusionFilteredDataBuffer<Row> buffer = new ExclusionFilteredDataBuffer<>(rows("x", "y", "x", "z"), "name");
    Events events = new Events();
    buffer.addObserver(events);
    // Hiding "x" removes raw rows 2 then 0, giving "removed 2+1" and "removed 0+1". Unfiltering
    // first inserts the later x at visible position 1, after y, then the first x at 0.
    buffer.filterOut("x");
    assertEquals(Arrays.asList("y", "z"), names(buffer));
    buffer.unfilter("x");
    assertEquals(Arrays.asList("x", "y", "x", "z"), names(buffer));
    assertEquals(Arrays.asList("removed 2+1", "removed 0+1", "inserted 1+1", "inserted 0+1"), events.seen);
    buffer.filterOut("y");
    // Clearing filters while y is hidden reports y's return at position 1.
    buffer.clearFilters();
    assertEquals(4, buffer.getCount());
    assertEquals("inserted 1+1", events.seen.get(events.seen.size() - 1));
  }

  @Test
  public void hidingAPositionPastTheEndHidesNoRow() {
    PositionFilteredDataBuffer<Row> buffer = new PositionFilteredDataBuffer<>(rows("a", "b", "c", "d"));
    // Position 4 is past the last raw index 3, so no row is hidden.
    buffer.filterOutRaw(4);
    assertEquals(Arrays.asList("a", "b", "c", "d"), names(buffer));
  }

  @Test
  public void sortedBufferOrdersTheRows() {
    // Compares frozen names, so c, a, b come out as a, b, c.
    SortedDataBuffer<Row> buffer = new SortedDataBuffer<>(rows("c", "a", "b"), Comparator.comparing(Row::freeze));
    assertEquals(Arrays.asList("a", "b", "c"), names(buffer));
  }

  @Test
  public void compositeBufferJoinsTwoBuffersAndTheirPageTokens() {
    CompositeDataBuffer<Row> buffer = new CompositeDataBuffer<>(rows("a", "b"));
    // The metadata keeps the first buffer's previous token and the appended buffer's next token.
    // get(5), one past the five rows, returns null instead of throwing.
    buffer.append(rows("c", "d", "e"));
    assertEquals(Arrays.asList("a", "b", "c", "d", "e"), names(buffer));
    Bundle metadata = buffer.getMetadata();
    assertEquals("prev-a", metadata.getString(DataBufferUtils.PREV_PAGE_TOKEN));
    assertEquals("next-c", metadata.getString(DataBufferUtils.NEXT_PAGE_TOKEN));
    assertNull(buffer.get(5));
  }

  @Test
  public void observableListTellsItsObserversOfEachChange() {
    // The events in order: add c gives inserted 2+1. filterOutRaw(0) gives removed 0+1, so get(0)
    // is b. unfilterRaw gives inserted 0+1, setRaw gives changed 1+1, insertRaw gives inserted
    // 0+1, removeRaw gives removed 0+1, and filterOut("c") gives removed 2+1. After
    // removeObserver, adding d records nothing, so the count stays 7.
    ObjectDataBuffer<String> list = new ObjectDataBuffer<>("a", "b");
    Events events = new Events();
    list.addObserver(events);
    list.add("c");
    list.filterOutRaw(0);
    assertEquals("b", list.get(0));
    list.unfilterRaw(0);
    list.setRaw(1, "B");
    list.insertRaw(0, "z");
    list.removeRaw(0);
    list.filterOut("c");
    assertEquals(Arrays.asList("a", "B"), Arrays.asList(list.get(0), list.get(1)));
    assertEquals(Arrays.asList("inserted 2+1", "removed 0+1", "inserted 0+1", "changed 1+1",
        "inserted 0+1", "removed 0+1", "removed 2+1"), events.seen);
    list.removeObserver(events);
    list.add("d");
    assertEquals(7, events.seen.size());
  }

  @Test
  public void aReleasedHolderIsNoLongerRead() {
    Rows buffer = rows("a");
    Row row = buffer.get(0);
    // After release the row reports its data invalid, and reading it throws
    // IllegalArgumentException.
    buffer.release();
    assertFalse(row.isDataValid());
    try {
      row.freeze();
      fail();
    } catch (IllegalArgumentException expected) {
      assertEquals("Buffer is closed.", expected.getMessage());
    }
  }
}
