/*
 * Resolves the application's native library directory directly from its ApplicationInfo at
 * GINGERBREAD and above.
 */
package fr.pcsoft.wdjava.android.version;

import android.content.pm.ApplicationInfo;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.exception.AnnotationException;

public class VersionGingerbread extends VersionFroyo {

	@Override
	public String getNativeLibraryDir() throws AnnotationException {
		ApplicationInfo infoApplication = AppContext.getInstance().getContext().getApplicationInfo();
		// Returns an empty string rather than null when no ApplicationInfo is available.
		return infoApplication != null ? infoApplication.nativeLibraryDir : "";
	}

}
