/*
 * Checks two helpers from the images package under Robolectric with native graphics. First, the
 * shared grayscale colour filter turns an opaque red fill into a pixel whose red, green and blue
 * channels match, and the pixel stays opaque. Second, the drawable cache drops its oldest entry
 * once ten newer ones arrive, and its keys are told apart by both numbers in order.
 */
package com.google.android.gms.common.images.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {
  @Test
  public void grayscaleFilterGreysADrawable() {
    // Native graphics mode makes the canvas really draw into this bitmap, so the pixel read back
    // shows what the filter did.
    Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
    Drawable drawable = new ColorDrawable(Color.RED);
    // The bounds cover the whole 2x2 bitmap, so pixel (1,1) is painted by the filtered drawable.
    drawable.setBounds(0, 0, 2, 2);
    drawable.setColorFilter(ImageFilters.grayscaleFilter);
    drawable.draw(new Canvas(bitmap));
    int pixel = bitmap.getPixel(1, 1);
    assertEquals(Color.red(pixel), Color.green(pixel));
    assertEquals(Color.red(pixel), Color.blue(pixel));
    // An alpha of 0xFF shows the filter keeps the opaque red fill opaque while greying its colour.
    assertEquals(0xFF, Color.alpha(pixel));
  }

  @Test
  public void drawableCacheKeepsTheTenLatestEntries() {
    DrawableCache cache = new DrawableCache();
    Drawable first = new ColorDrawable(Color.GREEN);
    cache.put(new DrawableCache.CacheKey(0, 0), first);
    // Keys 1 to 10 make eleven puts in all; the size stays at 10 and key (0,0), the oldest, is the
    // one that no longer answers.
    for (int i = 1; i <= 10; i++) {
      cache.put(new DrawableCache.CacheKey(i, i), new ColorDrawable(Color.BLACK));
    }
    assertEquals(10, cache.size());
    assertNull(cache.get(new DrawableCache.CacheKey(0, 0)));
    cache.put(new DrawableCache.CacheKey(20, 30), first);
    assertSame(first, cache.get(new DrawableCache.CacheKey(20, 30)));
    // The same two numbers swapped make a different key, so the order of the numbers matters for a
    // lookup.
    assertNull(cache.get(new DrawableCache.CacheKey(30, 20)));
  }
}
