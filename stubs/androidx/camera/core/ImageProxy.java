/*
 * Stand-in for CameraX's ImageProxy (androidx.camera:camera-core, not served): one camera frame in YUV_420_888, its
 * planes (Y, U, V).
 */
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable
{
	@Override
	void close();

	int getWidth();

	int getHeight();

	PlaneProxy[] getPlanes();

	interface PlaneProxy
	{
		int getRowStride();

		ByteBuffer getBuffer();
	}
}
