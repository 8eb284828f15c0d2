/*
 * Asks the activity whether it is in multi-window mode, using reflection.
 */
package fr.pcsoft.wdjava.android.version;

import android.app.Activity;

import java.lang.reflect.Method;

public class VersionNougat extends VersionLollipop {

	@Override
	public boolean isInMultiWindowMode(Activity classeActivity) {
		try {
			Method methode = classeActivity.getClass().getMethod("isInMultiWindowMode");
			return (boolean) methode.invoke(classeActivity);
		} catch (Exception ex) {
			// Any lookup or invocation failure returns false, the same result as the base class.
			return false;
		}
	}
}
