/*
 * Caches up to ten drawables, keyed by pixel width and height, so a drawable made for one size can
 * be reused for the same size.
 */
package com.google.android.gms.common.images.internal;

import android.graphics.drawable.Drawable;

import androidx.collection.LruCache;

import com.google.android.gms.common.internal.Objects;

public final class DrawableCache extends LruCache<DrawableCache.CacheKey, Drawable> {
  public DrawableCache() {
    // The capacity counts entries, because LruCache's default sizeOf gives each entry a size of
    // one.
    super(10);
  }

  public static final class CacheKey {
    public final int width;
    public final int height;

    public CacheKey(int width, int height) {
      this.width = width;
      this.height = height;
    }

    @Override
    public final boolean equals(Object o) {
      if (!(o instanceof CacheKey)) {
        return false;
      }

      if (this == o) {
        return true;
      }

      CacheKey that = (CacheKey) o;
      // Keys match only when both sizes match, so (48, 48) equals a new (48, 48) but not (48, 64).
      return that.width == this.width && that.height == this.height;
    }

    @Override
    public final int hashCode() {
      return Objects.hashCode(this.width, this.height);
    }
  }
}
