/*
 * Adds an ICE_CREAM_SANDWICH screen-size lookup and direct View scroll checks. When real is true,
 * getScreenSize calls the display's raw size getters by reflection; otherwise it uses
 * Display.getSize.
 */
package fr.pcsoft.wdjava.android.version;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;

import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.ui.activite.CurrentActivity;

import java.lang.reflect.Method;

public class VersionIceCreamSandwich extends VersionHoneycomb {

	@Override
	public Point getScreenSize(boolean real) {
		Point p = new Point();

		Activity classeActivity = CurrentActivity.getActivity();
		if (classeActivity != null) {
			Display display = classeActivity.getWindowManager().getDefaultDisplay();
			if (real) {
				Method m;
				try {
					m = Display.class.getMethod("getRawWidth", new Class[]{});
					p.x = (Integer) m.invoke(display);
					m = Display.class.getMethod("getRawHeight", new Class[]{});
					p.y = (Integer) m.invoke(display);
				} catch (Exception ex) {
					DebugAssert.error("Erreur durant la récupération de la résolution d'écran par introspection.", ex);
					// Any reflection failure falls back to the base DisplayMetrics size.
					return super.getScreenSize(real);
				}
			} else {
				display.getSize(p);
			}
		}

		return p;
	}

	/**
	 * Declared final, so later subclasses cannot change the scroll check.
	 */
	@Override
	public final boolean canScrollHorizontally(View vue, int direction) {
		return vue.canScrollHorizontally(direction);
	}

	@Override
	public final boolean canScrollVertically(View vue, int direction) {
		return vue.canScrollVertically(direction);
	}
}
