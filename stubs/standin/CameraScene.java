/*
 * What the stand-in camera (stubs/androidx/camera) sees, as no device is here: one picture, shown by the preview,
 * written by a photo and handed to the image analyzer as frames. A plain grey picture until the host (a test) gives
 * another one.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class CameraScene
{
	private static Bitmap s_image = null;

	private CameraScene()
	{
	}

	public static synchronized Bitmap getImage()
	{
		if (s_image == null)
		{
			s_image = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
			s_image.eraseColor(Color.GRAY);
		}
		return s_image;
	}

	/**
	 * @param image what the camera sees from now on (null: the grey picture)
	 */
	public static synchronized void setImage(Bitmap image)
	{
		s_image = image;
	}
}
