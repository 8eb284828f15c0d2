/*
 * Checks the two caches. LruCache keeps at most its size in entries and passes each evicted value
 * to entryRemoved. SoftCache returns what it stores, and put and remove give back the previous
 * value.
 */
package fr.pcsoft.wdjava.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

	@Test
	public void lruCacheEvictsLeastRecentlyUsedPastItsSize() {
		final List<String> evicted = new ArrayList<>();
		LruCache<String, String> cache = new LruCache<String, String>(2) {
			@Override
			protected void entryRemoved(String pOlderValue) {
				evicted.add(pOlderValue);
			}
		};
		cache.put("a", "1");
		cache.put("b", "2");
		cache.get("a"); // "a" devient le plus récemment utilisé
		// Because "a" was read after the first two puts, "b" is the least recently used entry; "c"
		// evicts it, so entryRemoved receives "2".
		cache.put("c", "3");

		assertNull(cache.get("b"));
		assertEquals("1", cache.get("a"));
		assertEquals("3", cache.get("c"));
		assertEquals("[2]", evicted.toString());

		// remplacer une valeur rend l'ancienne sans rien évincer d'autre
		assertEquals("1", cache.put("a", "4"));
		assertEquals("3", cache.get("c"));
		assertEquals("3", cache.remove("c"));
		assertNull(cache.get("c"));
	}

	@Test
	public void softCacheReturnsWhatItHolds() {
		SoftCache<String, String> cache = new SoftCache<>();
		assertNull(cache.put("a", "1"));
		assertEquals("1", cache.get("a"));
		assertEquals("1", cache.put("a", "2"));
		assertEquals("2", cache.remove("a"));
		assertNull(cache.get("a"));
		assertNull(cache.put(null, "x"));
	}
}
