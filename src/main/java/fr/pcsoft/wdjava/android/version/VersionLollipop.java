/*
 * Adds LOLLIPOP-level window styling: it flattens the decor view's elevation and colors the status
 * bar.
 */
package fr.pcsoft.wdjava.android.version;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VersionLollipop extends VersionJellyBeanMr1 {

	@Override
	public void clearDecorViewElevation(Activity classeActivity) {
		Window window = classeActivity.getWindow();
		View decorView = window != null ? window.getDecorView() : null;
		if (decorView != null) {
			// Setting elevation to 0 before setZ(0) also makes the translation Z 0, so the view
			// ends up with no shadow.
			decorView.setElevation(0F);
			decorView.setZ(0F);
			decorView.setClipToOutline(false);
		}
	}

	@Override
	public void setStatusBarColor(Window window, int color) {
		// -2 restores the default status bar background
		if (color == -2) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		} else {
			// The window has to draw system bar backgrounds itself for setStatusBarColor to have
			// any visible effect.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}
}
