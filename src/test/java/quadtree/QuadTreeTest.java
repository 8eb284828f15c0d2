/*
 * Tests QuadTree's box queries and removal on points wrapped in a small Item type. The queries run
 * on trees that have split, and on items lying exactly on a box edge and on the root's centre
 * line. The last test checks that an item outside the tree's bounds is not stored and cannot be
 * removed.
 */
package quadtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import geometry.BoundingBox;
import geometry.Point2;
import java.util.Collection;
import java.util.HashSet;
import org.junit.Test;

public class QuadTreeTest {
  /**
   * Holds one fixed point, created once, so the same object is returned on every call.
   */
  static class Item implements QuadTree.Item {
    final Point2 point;

    Item(double x, double y) {
      point = new Point2(x, y);
    }

    @Override
    public Point2 getPoint() {
      return point;
    }
  }

  @Test
  public void queryFindsItemsInsideTheBoxOnly() {
    // Bounds go as x range then y range, as the edge test's box (0, 50, 0, 30) shows against its x
    // values of 10 and 50 and y values of 0 to 29.
    QuadTree<Item> tree = new QuadTree<>(0, 100, 0, 100);
    Item inside = new Item(12, 14);
    Item outside = new Item(80, 80);
    tree.insert(inside);
    tree.insert(outside);
    // enough items in the box to split the root (more than 50 per leaf)
    for (int i = 0; i < 120; i++) {
      // A 10 by 12 grid with x from 10 to 19 and y from 10 to 21, all inside the query box; with
      // inside this makes 121, and the HashSet also shows that no item is returned twice.
      tree.insert(new Item(10 + (i % 10), 10 + (i / 10)));
    }
    Collection<Item> found = tree.query(new BoundingBox(5, 25, 5, 25));
    assertTrue(found.contains(inside));
    assertFalse(found.contains(outside));
    assertEquals(121, new HashSet<>(found).size());
  }

  @Test
  public void queryFindsItemsOnTheBoxEdgeInASplitTree() {
    QuadTree<Item> tree = new QuadTree<>(0, 100, 0, 100);
    // half of them at x = 50, the root's centre, which puts them in the right-hand children
    for (int i = 0; i < 60; i++) {
      // 30 items at x = 10 and 30 at x = 50, with y from 0 to 29; since the box edges are
      // inclusive, all 60 must be found.
      tree.insert(new Item(i % 2 == 0 ? 10 : 50, i % 30));
    }
    assertEquals(60, tree.query(new BoundingBox(0, 50, 0, 30)).size());
  }

  @Test
  public void removedItemIsNoLongerFoundAndOutOfBoundsIsNotStored() {
    QuadTree<Item> tree = new QuadTree<>(0, 10, 0, 10);
    Item a = new Item(5, 5);
    Item far = new Item(50, 50);
    tree.insert(a);
    tree.insert(far);
    assertTrue(tree.remove(a));
    // far lies outside the 0 to 10 bounds, was never stored, and so cannot be removed.
    assertFalse(tree.remove(far));
    assertTrue(tree.query(new BoundingBox(0, 100, 0, 100)).isEmpty());
  }
}
