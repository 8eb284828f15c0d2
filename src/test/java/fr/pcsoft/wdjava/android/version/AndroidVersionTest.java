/*
 * Checks the Android version shim. Under the test SDK, getInstance returns VersionNougat, and its
 * screen size, status bar colour, task, native library and multi-window calls are each run against
 * a real activity. A bare AndroidVersion throws instead: an AnnotationException naming API level
 * GINGERBREAD and carrying the incompatible-version message.
 */
package fr.pcsoft.wdjava.android.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.WindowManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.annotations.AndroidApiLevel.ApiLevel;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.exception.AnnotationException;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;

@RunWith(RobolectricTestRunner.class)
public class AndroidVersionTest {

	@Test
	public void newestShimUnderSdk35AndItsCalls() throws Exception {
		AppContext appContext = AppContext.getInstance();
		AndroidVersion version = AndroidVersion.getInstance();
		assertSame(VersionNougat.class, version.getClass());

		Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		Point taille = version.getScreenSize(false);
		// The size asked for with true is at least the size asked for with false on both axes.
		Point tailleReelle = version.getScreenSize(true);
		assertTrue(taille.x > 0 && taille.y > 0);
		assertTrue(tailleReelle.x >= taille.x && tailleReelle.y >= taille.y);

		version.setStatusBarColor(activite.getWindow(), Color.RED);
		assertEquals(Color.RED, activite.getWindow().getStatusBarColor());
		// Passing -2 clears the system-bar-backgrounds flag instead of setting a colour.
		version.setStatusBarColor(activite.getWindow(), -2);
		assertEquals(0, activite.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		AsyncTask<String, Void, String> tache = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				// The thread-name check yields "false" on the background thread, so "ok-false"
				// shows the task ran there with its parameter.
				return params[0] + "-" + Thread.currentThread().getName().isEmpty();
			}
		};
		version.executeTask(tache, "ok");
		assertEquals("ok-false", tache.get(5, TimeUnit.SECONDS));

		assertEquals(appContext.getApplicationInfo().nativeLibraryDir, version.getNativeLibraryDir());
		assertFalse(version.isInMultiWindowMode(activite));
	}

	@Test
	public void callWithoutShimRaisesIncompatibleVersion() {
		try {
			// Calling on the base class rather than a shim raises the error checked below.
			new AndroidVersion().getNativeLibraryDir();
			fail();
		} catch (AnnotationException e) {
			assertEquals(ApiLevel.GINGERBREAD, e.getAnnotation());
			assertEquals(ResourceMessages.getErrorMessage("#VERSION_INCOMPATIBLE_ANDROID"), e.getMessage());
		}
	}
}
