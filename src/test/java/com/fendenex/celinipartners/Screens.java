/*
 * Static helpers for the tests and the command-line launcher. render draws an activity's root view
 * into a bitmap, and lays the view out at display size first if it has none yet. writePng saves
 * that bitmap, countPixels counts exact colour matches in it, and describe prints the view tree as
 * indented text.
 */
package com.fendenex.celinipartners;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Helpers shared by the tests and the command-line launcher. */
final class Screens {
  private Screens() {}

  /** Draws the activity's decor view into a new bitmap (needs GraphicsMode NATIVE). */
  static Bitmap render(Activity activity) {
    View decor = activity.getWindow().getDecorView();
    int w = decor.getWidth();
    int h = decor.getHeight();
    // A decor view that has not been laid out yet reports 0x0, and a bitmap cannot be created at
    // that size, so the view is measured and laid out at the display size first.
    if (w == 0 || h == 0) {
      android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
      w = dm.widthPixels;
      h = dm.heightPixels;
      decor.measure(
          View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
      decor.layout(0, 0, w, h);
    }
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    return bitmap;
  }

  static void writePng(Bitmap bitmap, File out) throws IOException {
    // getAbsoluteFile gives a bare name such as screen.png a parent directory. The result of
    // mkdirs is not checked, so a failure shows up only when the stream opens.
    File dir = out.getAbsoluteFile().getParentFile();
    if (dir != null) {
      dir.mkdirs();
    }
    try (OutputStream os = new FileOutputStream(out)) {
      // compress reports a failed encoding by returning false rather than by throwing. PNG is
      // lossless, so the quality of 100 does not change the output.
      if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
        throw new IOException("Bitmap.compress failed");
      }
    }
  }

  /**
   * The match is exact, alpha included, so opaque white must be passed as 0xFFFFFFFF.
   */
  static int countPixels(Bitmap bitmap, int argb) {
    int n = 0;
    for (int p : pixels(bitmap)) {
      if (p == argb) {
        n++;
      }
    }
    return n;
  }

  private static int[] pixels(Bitmap bitmap) {
    int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
    // The stride equals the width, so pixel (x, y) lands at y*width+x. A 3x2 bitmap gives 6
    // entries.
    bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    return px;
  }

  /** Text a person would read on screen: every TextView, depth first. */
  static void describe(View v, String indent, StringBuilder sb) {
    sb.append(indent).append(v.getClass().getSimpleName());
    // getResourceEntryName throws for an id that has no entry name; such ids are left out of the
    // line.
    if (v.getId() != View.NO_ID) {
      try {
        sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
      } catch (RuntimeException ignored) {
        // id without a name
      }
    }
    if (v.getTag() instanceof String) {
      sb.append(" '").append(v.getTag()).append('\'');
    }
    sb.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
    if (v instanceof TextView) {
      // Newlines are escaped so each view stays on one output line.
      sb.append(" text=\"").append(((TextView) v).getText().toString().replace("\n", "\\n")).append('"');
      if (((TextView) v).getHint() != null) {
        sb.append(" hint=\"").append(((TextView) v).getHint()).append('"');
      }
    }
    sb.append('\n');
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        describe(g.getChildAt(i), indent + "  ", sb);
      }
    }
  }
}
