/*
 * Supplies version-dependent Android operations through one object that is picked by the device's
 * SDK level. getInstance walks the API levels from newest to oldest and caches the first matching
 * subclass, so callers always go through the most capable implementation. Each subclass extends
 * the one for the level before it, so overrides build up level by level. This base class holds the
 * fallbacks: neutral return values, empty bodies, reflective calls to older framework methods, or
 * an AnnotationException naming the lowest API level at which a subclass overrides the method.
 */
package fr.pcsoft.wdjava.android.version;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.AbsSeekBar;
import android.widget.SeekBar;

import fr.pcsoft.wdjava.core.annotations.AndroidApiLevel.ApiLevel;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.exception.AnnotationException;
import fr.pcsoft.wdjava.ui.activite.CurrentActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Root of the version chain and the implementation used below ECLAIR; subclasses override only
 * what their level changes.
 */
public class AndroidVersion {

	protected AndroidVersion() {
	}

	/**
	 * Tests the thresholds in descending order, so the first level the device reaches wins. For
	 * example, a level at or above LOLLIPOP but below NOUGAT gets VersionLollipop. The object is
	 * built on the first call, and later calls return the same cached instance.
	 */
	public static final AndroidVersion getInstance() {
		if (instance == null) {
			int versionApi = fr.pcsoft.wdjava.core.utils.AndroidVersion.getSdkVersion();
			if (versionApi >= ApiLevel.NOUGAT.getValue()) {
				instance = new VersionNougat();
			} else {
				if (versionApi >= ApiLevel.LOLLIPOP.getValue()) {
					instance = new VersionLollipop();
				} else {
					if (versionApi >= ApiLevel.JELLY_BEAN_MR1.getValue()) {
						instance = new VersionJellyBeanMr1();
					} else {
						if (versionApi >= ApiLevel.JELLY_BEAN.getValue()) {
							instance = new VersionJellyBean();
						} else {
							if (versionApi >= ApiLevel.ICE_CREAM_SANDWICH.getValue()) {
								instance = new VersionIceCreamSandwich();
							} else {
								if (versionApi >= ApiLevel.HONEYCOMB.getValue()) {
									instance = new VersionHoneycomb();
								} else {
									if (versionApi >= ApiLevel.GINGERBREAD.getValue()) {
										instance = new VersionGingerbread();
									} else {
										if (versionApi >= ApiLevel.FROYO.getValue()) {
											instance = new VersionFroyo();
										} else {
											if (versionApi >= ApiLevel.ECLAIR.getValue()) {
												instance = new VersionEclair();
											} else {
												instance = new AndroidVersion();
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return instance;
	}

	/**
	 * Set lazily by getInstance and never replaced after that.
	 */
	private static AndroidVersion instance;

	/**
	 * VersionHoneycomb overrides this, so the exception only reaches callers below that level;
	 * callers must be ready to catch it.
	 */
	public int getLayerType(View vue) throws AnnotationException {
		throw new AnnotationException(ApiLevel.HONEYCOMB);
	}

	/**
	 * Below ECLAIR the event is treated as single-pointer.
	 */
	public int getPointerCount(MotionEvent event) {
		return 1;
	}

	/**
	 * Ignores resources here; VersionEclair passes them to the resource-aware overload.
	 */
	public Drawable newDrawable(Drawable.ConstantState constantState, Resources resources) {
		return constantState.newDrawable();
	}

	public Drawable getSeekBarThumb(SeekBar seekBar) {
		Drawable thumb = null;
		try {
			// Reads AbsSeekBar's private thumb field because there is no public getter at these
			// levels; VersionJellyBean overrides this with getThumb().
			Field field = AbsSeekBar.class.getDeclaredField("mThumb");
			field.setAccessible(true);
			thumb = (Drawable) field.get(seekBar);
		} catch (Exception ex) {
			// On any reflection failure the error is logged and null is returned.
			DebugAssert.error("Impossible de récupérer l'image du curseur de la SeekBar par introspection.", ex);
		}
		return thumb;
	}

	public boolean canScrollHorizontally(View vue, int direction) {
		return false;
	}

	public boolean canScrollVertically(View vue, int direction) {
		return false;
	}

	public boolean isLocationEnabled() {
		int locationMode = 0;

		try {
			ContentResolver contentResolver = AppContext.getInstance().getContentResolver();
			// Reads the secure location mode from the application's ContentResolver.
			locationMode = android.provider.Settings.Secure.getInt(contentResolver, android.provider.Settings.Secure.LOCATION_MODE);

		} catch (Settings.SettingNotFoundException e) {
			DebugAssert.error("Erreur lors de la lecture du paramètre système <Settings.Secure.LOCATION_MODE>", e);
		}

		// If the setting is missing, locationMode keeps its initial 0, and that value is compared
		// with LOCATION_MODE_OFF.
		return locationMode != android.provider.Settings.Secure.LOCATION_MODE_OFF;
	}

	/**
	 * Null tells callers that no external cache directory is available at this level.
	 */
	public File getExternalCacheDir(Context context) {
		return null;
	}

	public void disableLayoutTransition(ViewGroup parent) {
	}

	public void enableLayoutTransition(ViewGroup parent) {
	}

	public void setHardwareLayer(View vue) {
	}

	public void setSoftwareLayerType(View vue) {
	}

	public void clearDecorViewElevation(Activity classeActivity) {
	}

	public void stopForeground(Service service, int identifiantNotification) {
		Method m;
		try {
			// Invokes Service.setForeground(boolean) by reflection, the call used before
			// startForeground/stopForeground existed.
			m = Service.class.getMethod("setForeground", new Class[]{boolean.class});
			m.invoke(service, java.lang.Boolean.FALSE);
		} catch (Exception ex) {
			DebugAssert.error("Echec de l'appel de la méthode setForeground par introspection.", ex);
			// Returning early leaves the notification posted when the reflective call fails.
			return;
		}
		// Cancels the notification by the same identifier that startForeground posted it with.
		NotificationManager mNotificationManager = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		if (mNotificationManager != null) {
			mNotificationManager.cancel(identifiantNotification);
		}
	}

	public void startForeground(Service service, int identifiantNotification, Notification notification) {
		Method m;
		try {
			m = Service.class.getMethod("setForeground", new Class[]{boolean.class});
			m.invoke(service, java.lang.Boolean.TRUE);
		} catch (Exception ex) {
			DebugAssert.error("Echec de l'appel de la méthode setForeground par introspection.", ex);
			return;
		}
		NotificationManager mNotificationManager = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		if (mNotificationManager != null) {
			// Mutates the caller's notification so the user cannot dismiss it while the service
			// runs in the foreground.
			notification.flags |= Notification.FLAG_NO_CLEAR;
			mNotificationManager.notify(identifiantNotification, notification);
		}
	}

	/**
	 * Ignores real and reports the DisplayMetrics size. Without a current activity it returns (0,
	 * 0).
	 */
	public Point getScreenSize(boolean real) {
		Point p = new Point();

		Activity classeActivity = CurrentActivity.getActivity();
		if (classeActivity != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = classeActivity.getWindowManager().getDefaultDisplay();
			display.getMetrics(metrics);
			p.x = metrics.widthPixels;
			p.y = metrics.heightPixels;
		}

		return p;
	}

	public void enableTransitionType(LayoutTransition transition, int transitionType) {
	}

	public void disableTransitionType(LayoutTransition transition, int transitionType) {
	}

	public void setStatusBarColor(Window window, int color) {
	}

	public void setFinishOnTouchOutside(Activity classeActivity, boolean finish) {
	}

	public void setInMutable(BitmapFactory.Options option, boolean inMutable) throws AnnotationException {
		throw new AnnotationException(ApiLevel.HONEYCOMB);

	}

	public boolean isInMultiWindowMode(Activity classeActivity) {
		return false;
	}

	public void configureRecorder(MediaRecorder mediaRecorder, boolean lowQuality) {
		// MediaRecorder needs the output format before the encoders, so this order matters;
		// VersionFroyo replaces all three with a camcorder profile.
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
	}

	/**
	 * Uses the platform's default execute; VersionHoneycomb switches to the thread pool executor.
	 */
	public <T> void executeTask(AsyncTask task, T... taskData) {
		task.execute(taskData);
	}

	public void setLayerType(View vue, int layerType, Paint paint) throws AnnotationException {
		throw new AnnotationException(ApiLevel.HONEYCOMB);
	}

	/**
	 * VersionGingerbread overrides this to read nativeLibraryDir from the ApplicationInfo.
	 */
	public String getNativeLibraryDir() throws AnnotationException {
		throw new AnnotationException(ApiLevel.GINGERBREAD);
	}

	public void setPluginsEnabled(WebSettings settings, boolean pluginsEnabled) {
		Method m;
		try {
			// Looks up setPluginsEnabled reflectively. A failure is only logged, and the plugin
			// setting stays unchanged.
			m = WebSettings.class.getMethod("setPluginsEnabled", new Class[]{boolean.class});
			m.invoke(settings, pluginsEnabled);
		} catch (Exception ex) {
			DebugAssert.error("Echec de l'appel de la méthode WebSettings#setPluginsEnabled par introspection.", ex);
		}
	}

}
