/*
 * A constant state that reports no changing configurations and hands back one shared empty
 * drawable.
 */
package com.google.android.gms.common.images.internal;

import android.graphics.drawable.Drawable;

final class EmptyDrawableState extends Drawable.ConstantState {
  @Override
  public final int getChangingConfigurations() {
    return 0;
  }

  @Override
  public final Drawable newDrawable() {
    // This returns the holder's single instance, not a fresh copy.
    return Drawables.EmptyDrawableHolder.drawable;
  }
}
