/*
 * Stand-in for CameraX's LifecycleCameraController (androidx.camera:camera-view, not served): the camera is open while
 * the controller is bound to a lifecycle that is not destroyed (and the CAMERA permission is granted).
 */
package androidx.camera.view;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

public final class LifecycleCameraController extends CameraController
{
	public LifecycleCameraController(Context context)
	{
		super(context);
	}

	public void bindToLifecycle(LifecycleOwner lifecycleOwner)
	{
		m_owner = lifecycleOwner;
		refresh();
	}

	public void unbind()
	{
		m_owner = null;
		refresh();
	}
}
