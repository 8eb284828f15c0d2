package com.google.android.gms.common.images.internal;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Stands in for the Play services drawable helpers (not in the served AARs): holds the empty drawable that
 * EmptyDrawableState hands out.
 */
final class Drawables {
  static final class EmptyDrawableHolder {
    // Draws nothing.
    static final Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
  }
}
