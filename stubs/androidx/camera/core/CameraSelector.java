/*
 * Stand-in for CameraX's CameraSelector (androidx.camera:camera-core, not served): the front or back camera.
 */
package androidx.camera.core;

public final class CameraSelector
{
	public static final int LENS_FACING_FRONT = 0;
	public static final int LENS_FACING_BACK = 1;

	public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector(LENS_FACING_FRONT);
	public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector(LENS_FACING_BACK);

	private final Integer m_lensFacing;

	private CameraSelector(int lensFacing)
	{
		m_lensFacing = lensFacing;
	}

	public Integer getLensFacing()
	{
		return m_lensFacing;
	}
}
