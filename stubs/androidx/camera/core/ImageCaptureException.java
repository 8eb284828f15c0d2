/*
 * Stand-in for CameraX's ImageCaptureException (androidx.camera:camera-core, not served): a photo could not be taken.
 */
package androidx.camera.core;

public class ImageCaptureException extends Exception
{
	public ImageCaptureException(int imageCaptureError, String message, Throwable cause)
	{
		super(message, cause);
	}
}
