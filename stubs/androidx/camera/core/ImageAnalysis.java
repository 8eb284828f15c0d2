/*
 * Stand-in for CameraX's ImageAnalysis (androidx.camera:camera-core, not served): the analyzer that receives the
 * camera frames.
 */
package androidx.camera.core;

public final class ImageAnalysis
{
	private ImageAnalysis()
	{
	}

	public interface Analyzer
	{
		void analyze(ImageProxy image);
	}
}
