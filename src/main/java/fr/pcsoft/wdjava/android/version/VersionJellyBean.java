/*
 * Adds JELLY_BEAN-level overrides: the seek bar thumb through the public getter instead of
 * reflection, and per-type enabling or disabling of a LayoutTransition.
 */
package fr.pcsoft.wdjava.android.version;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.SeekBar;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VersionJellyBean extends VersionIceCreamSandwich {

	@Override
	public Drawable getSeekBarThumb(SeekBar seekBar) {
		return seekBar.getThumb();
	}

	/**
	 * transitionType is passed straight to LayoutTransition, so it must be one of that class's
	 * transition type constants.
	 */
	@Override
	public void disableTransitionType(LayoutTransition transition, int transitionType) {
		transition.disableTransitionType(transitionType);
	}

	@Override
	public void enableTransitionType(LayoutTransition transition, int transitionType) {
		transition.enableTransitionType(transitionType);
	}
}
