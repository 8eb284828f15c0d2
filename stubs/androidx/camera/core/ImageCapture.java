/*
 * Stand-in for CameraX's ImageCapture (androidx.camera:camera-core, not served): flash modes, the file a photo is
 * written to and the callback told when it is written.
 */
package androidx.camera.core;

import android.net.Uri;

import java.io.File;

public final class ImageCapture
{
	public static final int FLASH_MODE_AUTO = 0;
	public static final int FLASH_MODE_ON = 1;
	public static final int FLASH_MODE_OFF = 2;

	public static final int ERROR_FILE_IO = 1;
	public static final int ERROR_CAMERA_CLOSED = 3;

	private ImageCapture()
	{
	}

	public static final class OutputFileOptions
	{
		private final File m_file;

		OutputFileOptions(File file)
		{
			m_file = file;
		}

		public File getFile()
		{
			return m_file;
		}

		public static final class Builder
		{
			private final File m_file;

			public Builder(File file)
			{
				m_file = file;
			}

			public OutputFileOptions build()
			{
				return new OutputFileOptions(m_file);
			}
		}
	}

	public static class OutputFileResults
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

	public interface OnImageSavedCallback
	{
		void onImageSaved(OutputFileResults outputFileResults);

		void onError(ImageCaptureException exception);
	}
}
