/*
 * A static initializer builds the filter once, when the class loads.
 */
package com.google.android.gms.common.images.internal;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

// Shared color filter that renders images in grayscale.
public final class ImageFilters {
  private static final ColorMatrix grayscaleMatrix = new ColorMatrix();
  public static final ColorFilter grayscaleFilter;

  private ImageFilters() {}

  static {
    // A saturation of zero maps each pixel's color to a gray of matching luminance and keeps its
    // alpha.
    grayscaleMatrix.setSaturation(0.0f);
    grayscaleFilter = new ColorMatrixColorFilter(grayscaleMatrix);
  }
}
