/*
 * Adds the ECLAIR-level overrides: real multi-touch pointer counts, resource-aware drawable
 * copies, and the direct Service foreground API instead of reflection.
 */
package fr.pcsoft.wdjava.android.version;

import android.app.Notification;
import android.app.Service;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

public class VersionEclair extends AndroidVersion {

	@Override
	public int getPointerCount(MotionEvent event) {
		return event.getPointerCount();
	}

	@Override
	public Drawable newDrawable(Drawable.ConstantState constantState, Resources resources) {
		return constantState.newDrawable(resources);
	}

	@Override
	public void stopForeground(Service service, int identifiantNotification) {
		// A non-negative identifier removes the notification; a negative one, such as -1, leaves
		// it shown.
		service.stopForeground(identifiantNotification >= 0);
	}

	@Override
	public void startForeground(Service service, int identifiantNotification, Notification notification) {
		service.startForeground(identifiantNotification, notification);
	}
}
