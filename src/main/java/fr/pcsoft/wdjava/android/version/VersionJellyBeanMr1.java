/*
 * When real is true, gets the full physical display size through Display.getRealSize; otherwise it
 * defers to the parent class.
 */
package fr.pcsoft.wdjava.android.version;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import fr.pcsoft.wdjava.ui.activite.CurrentActivity;

public class VersionJellyBeanMr1 extends VersionJellyBean {

	@Override
	public Point getScreenSize(boolean real) {
		if (real) {
			Point p = new Point();

			Activity classeActivity = CurrentActivity.getActivity();
			WindowManager wm = null;
			if (classeActivity != null) {
				wm = classeActivity.getWindowManager();
			}
			// Without an activity or window manager, the returned point stays (0, 0).
			if (wm != null) {
				Display display = wm.getDefaultDisplay();
				display.getRealSize(p);
			}

			return p;
		}
		return super.getScreenSize(real);
	}
}
