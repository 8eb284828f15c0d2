/*
 * Stand-in for CameraX's experimental video OutputFileOptions (androidx.camera:camera-view 1.2, not served): the file
 * a video is written to.
 */
package androidx.camera.view.video;

import java.io.File;

public final class OutputFileOptions
{
	private final File m_file;

	OutputFileOptions(File file)
	{
		m_file = file;
	}

	public static Builder builder(File file)
	{
		return new Builder(file);
	}

	public File getFile()
	{
		return m_file;
	}

	public static final class Builder
	{
		private final File m_file;

		Builder(File file)
		{
			m_file = file;
		}

		public OutputFileOptions build()
		{
			return new OutputFileOptions(m_file);
		}
	}
}
