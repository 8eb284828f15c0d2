/*
 * Adds FROYO-level features: the context's external cache directory, profile-based recorder setup,
 * and plugin state through the PluginState enum.
 */
package fr.pcsoft.wdjava.android.version;

import android.content.Context;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.webkit.WebSettings;

import java.io.File;

public class VersionFroyo extends VersionEclair {
	@Override
	public File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}

	@Override
	public void configureRecorder(MediaRecorder mediaRecorder, boolean lowQuality) {
		// lowQuality picks QUALITY_LOW, otherwise QUALITY_HIGH; setProfile sets the format and
		// encoders in a single call.
		CamcorderProfile camcorderProfile = CamcorderProfile.get(lowQuality ? CamcorderProfile.QUALITY_LOW : CamcorderProfile.QUALITY_HIGH);
		mediaRecorder.setProfile(camcorderProfile);
	}

	@Override
	public void setPluginsEnabled(WebSettings settings, boolean pluginsEnabled) {
		settings.setPluginState(pluginsEnabled ? WebSettings.PluginState.ON : WebSettings.PluginState.OFF);
	}
}
