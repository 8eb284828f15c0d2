/*
 * Stand-in for CameraX's experimental OnVideoSavedCallback (androidx.camera:camera-view 1.2, not served): told when a
 * recording is written or has failed.
 */
package androidx.camera.view.video;

public interface OnVideoSavedCallback
{
	int ERROR_FILE_IO = 1;
	int ERROR_RECORDING_IN_PROGRESS = 3;
	int ERROR_CAMERA_CLOSED = 4;

	void onVideoSaved(OutputFileResults outputFileResults);

	void onError(int videoCaptureError, String message, Throwable cause);
}
