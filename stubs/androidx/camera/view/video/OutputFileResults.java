/*
 * Stand-in for CameraX's experimental video OutputFileResults (androidx.camera:camera-view 1.2, not served).
 */
package androidx.camera.view.video;

import android.net.Uri;

public class OutputFileResults
{
	private final Uri m_savedUri;

	public OutputFileResults(Uri savedUri)
	{
		m_savedUri = savedUri;
	}

	public Uri getSavedUri()
	{
		return m_savedUri;
	}
}
