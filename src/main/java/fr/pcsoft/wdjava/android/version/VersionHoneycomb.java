/*
 * Enables the HONEYCOMB-level features: layer types, layout transitions, mutable bitmap decoding,
 * close-on-outside-touch, and parallel AsyncTask execution. It replaces the base methods that
 * threw AnnotationException with direct framework calls.
 */
package fr.pcsoft.wdjava.android.version;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.exception.AnnotationException;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class VersionHoneycomb extends VersionGingerbread {
	/**
	 * Exposes the View layer-type constants through this class.
	 */
	public static final int LAYER_TYPE_NONE = View.LAYER_TYPE_NONE;
	public static final int LAYER_TYPE_SOFTWARE = View.LAYER_TYPE_SOFTWARE;
	public static final int LAYER_TYPE_HARDWARE = View.LAYER_TYPE_HARDWARE;

	@Override
	public int getLayerType(View vue) throws AnnotationException {
		return vue.getLayerType();
	}

	@Override
	public void setFinishOnTouchOutside(Activity classeActivity, boolean finish) {
		classeActivity.setFinishOnTouchOutside(finish);
	}

	@Override
	public void setInMutable(BitmapFactory.Options option, boolean inMutable) throws AnnotationException {
		option.inMutable = inMutable;
	}

	/**
	 * Uses THREAD_POOL_EXECUTOR so several tasks can run at once instead of one after another.
	 */
	@Override
	public <T> void executeTask(AsyncTask task, T... taskData) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskData);
	}

	@Override
	public void setSoftwareLayerType(View vue) {
		final int type = vue.getLayerType();
		// Skips setLayerType when the view already uses a software layer, which avoids a redundant
		// layer change.
		if (type != View.LAYER_TYPE_SOFTWARE) {
			vue.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	public void setLayerType(View vue, int layerType, Paint paint) throws AnnotationException {
		vue.setLayerType(layerType, paint);
	}

	@Override
	public void disableLayoutTransition(ViewGroup parent) {
		// A null transition turns off layout animation for this parent.
		parent.setLayoutTransition(null);
	}

	@Override
	public void setHardwareLayer(View vue) {
		vue.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	@Override
	public void enableLayoutTransition(ViewGroup parent) {
		// Keeps an existing LayoutTransition and its settings, and installs a new default one only
		// when none is set.
		if (parent.getLayoutTransition() == null) {
			parent.setLayoutTransition(new LayoutTransition());
		}
	}
}
