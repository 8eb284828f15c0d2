/*
 * Stand-in for CameraX's CameraController (androidx.camera:camera-view 1.2, not served): the members the camera field
 * calls. No camera device is rebuilt: the camera sees the picture of standin.CameraScene. A photo writes it as a JPEG
 * file; a video writes an MP4 file (header only, no track) lasting the recording; image analysis hands it to the
 * analyzer as YUV frames, every 100 ms while the camera is open; the preview shows it.
 */
package androidx.camera.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.TorchState;
import androidx.camera.core.ZoomState;
import androidx.camera.view.video.OnVideoSavedCallback;
import androidx.camera.view.video.OutputFileOptions;
import androidx.camera.view.video.OutputFileResults;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executor;

import standin.CameraScene;

public abstract class CameraController
{
	public static final int IMAGE_CAPTURE = 1;
	public static final int IMAGE_ANALYSIS = 2;
	public static final int VIDEO_CAPTURE = 4;

	/**
	 * The zoom range is fixed at 1 to 8 in this stub, whereas CameraX takes it from the bound
	 * camera, so it never varies by device or lens.
	 */
	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 8f;
	private static final long FRAME_INTERVAL_MS = 100;

	private final Context m_context;
	LifecycleOwner m_owner = null;
	private PreviewView m_preview = null;
	/**
	 * Changing the selector only restarts the frame loop here: both lenses see the same
	 * CameraScene picture, while CameraX binds the chosen lens.
	 */
	private CameraSelector m_cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
	/**
	 * Stored only: no photo in this stub is taken with flash, unlike CameraX, which applies the
	 * mode to ImageCapture.
	 */
	private int m_flashMode = ImageCapture.FLASH_MODE_OFF;
	/**
	 * Only IMAGE_CAPTURE is on by default in this stub, whereas CameraX enables IMAGE_CAPTURE and
	 * IMAGE_ANALYSIS by default, so analysis here needs setEnabledUseCases first.
	 */
	private int m_useCases = IMAGE_CAPTURE;
	/**
	 * Both touch flags are only stored in this stub; nothing zooms on pinch or focuses on tap,
	 * whereas CameraX's PreviewView passes touches to the controller.
	 */
	private boolean m_pinchToZoom = true;
	private boolean m_tapToFocus = true;
	private final MutableLiveData<Integer> m_torchState = new MutableLiveData<>(TorchState.OFF);
	private final MutableLiveData<ZoomState> m_zoomState = new MutableLiveData<>(zoom(MIN_ZOOM));
	private Executor m_analysisExecutor = null;
	private ImageAnalysis.Analyzer m_analyzer = null;
	private File m_videoFile = null;
	private Executor m_videoExecutor = null;
	private OnVideoSavedCallback m_videoCallback = null;
	private long m_videoStart = 0;
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private final Runnable m_frame = new Runnable()
	{
		@Override
		public void run()
		{
			nextFrame();
		}
	};

	CameraController(Context context)
	{
		m_context = context;
	}

	private boolean isCameraOpen()
	{
		return m_owner != null && m_owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED
				&& m_context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	/** Opens or closes the camera after a change of binding, lens or use cases. */
	void refresh()
	{
		m_handler.removeCallbacks(m_frame);
		if (isCameraOpen())
		{
			m_handler.post(m_frame);
		}
		else
		{
			m_torchState.setValue(TorchState.OFF);
			if (m_preview != null)
			{
				m_preview.show(null);
			}
		}
	}

	void attachPreview(PreviewView preview)
	{
		m_preview = preview;
		refresh();
	}

	private void nextFrame()
	{
		if (!isCameraOpen())
		{
			refresh();
			return;
		}
		Bitmap scene = CameraScene.getImage();
		if (m_preview != null)
		{
			m_preview.show(scene);
		}
		final ImageAnalysis.Analyzer analyzer = m_analyzer;
		if ((m_useCases & IMAGE_ANALYSIS) != 0 && analyzer != null)
		{
			final ImageProxy frame = new Frame(scene);
			m_analysisExecutor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					if (analyzer == m_analyzer)
					{
						analyzer.analyze(frame);
					}
				}
			});
		}
		m_handler.postDelayed(m_frame, FRAME_INTERVAL_MS);
	}

	public CameraSelector getCameraSelector()
	{
		return m_cameraSelector;
	}

	public void setCameraSelector(CameraSelector cameraSelector)
	{
		m_cameraSelector = cameraSelector;
		refresh();
	}

	public int getImageCaptureFlashMode()
	{
		return m_flashMode;
	}

	public void setImageCaptureFlashMode(int flashMode)
	{
		m_flashMode = flashMode;
	}

	public boolean isPinchToZoomEnabled()
	{
		return m_pinchToZoom;
	}

	public void setPinchToZoomEnabled(boolean enabled)
	{
		m_pinchToZoom = enabled;
	}

	public boolean isTapToFocusEnabled()
	{
		return m_tapToFocus;
	}

	public void setTapToFocusEnabled(boolean enabled)
	{
		m_tapToFocus = enabled;
	}

	public void setEnabledUseCases(int useCases)
	{
		m_useCases = useCases;
	}

	public void setImageAnalysisAnalyzer(Executor executor, ImageAnalysis.Analyzer analyzer)
	{
		m_analysisExecutor = executor;
		m_analyzer = analyzer;
	}

	public void clearImageAnalysisAnalyzer()
	{
		m_analyzer = null;
	}

	/** The torch lights only while the camera is open. */
	public void enableTorch(boolean torchEnabled)
	{
		if (isCameraOpen())
		{
			m_torchState.setValue(torchEnabled ? TorchState.ON : TorchState.OFF);
		}
	}

	public LiveData<Integer> getTorchState()
	{
		return m_torchState;
	}

	public LiveData<ZoomState> getZoomState()
	{
		return m_zoomState;
	}

	/** The zoom changes only while the camera is open, within its range. */
	public void setZoomRatio(float zoomRatio)
	{
		if (isCameraOpen())
		{
			m_zoomState.setValue(zoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomRatio))));
		}
	}

	private static ZoomState zoom(final float ratio)
	{
		return new ZoomState()
		{
			@Override
			public float getZoomRatio()
			{
				return ratio;
			}

			@Override
			public float getMaxZoomRatio()
			{
				return MAX_ZOOM;
			}

			@Override
			public float getMinZoomRatio()
			{
				return MIN_ZOOM;
			}

			@Override
			public float getLinearZoom()
			{
				return (ratio - MIN_ZOOM) / (MAX_ZOOM - MIN_ZOOM);
			}
		};
	}

	public void takePicture(ImageCapture.OutputFileOptions outputFileOptions, Executor executor,
			final ImageCapture.OnImageSavedCallback callback)
	{
		if ((m_useCases & IMAGE_CAPTURE) == 0)
		{
			throw new IllegalStateException("ImageCapture disabled.");
		}
		final File file = outputFileOptions.getFile();
		ImageCaptureException error = null;
		if (!isCameraOpen())
		{
			error = new ImageCaptureException(ImageCapture.ERROR_CAMERA_CLOSED, "Camera is closed.", null);
		}
		else
		{
			try (OutputStream out = new FileOutputStream(file))
			{
				CameraScene.getImage().compress(Bitmap.CompressFormat.JPEG, 95, out);
			}
			catch (IOException e)
			{
				error = new ImageCaptureException(ImageCapture.ERROR_FILE_IO, "Failed to write " + file, e);
			}
		}
		final ImageCaptureException finalError = error;
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				if (finalError != null)
				{
					callback.onError(finalError);
				}
				else
				{
					callback.onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(file)));
				}
			}
		});
	}

	public boolean isRecording()
	{
		return m_videoFile != null;
	}

	public void startRecording(OutputFileOptions outputFileOptions, Executor executor, final OnVideoSavedCallback callback)
	{
		if ((m_useCases & VIDEO_CAPTURE) == 0)
		{
			throw new IllegalStateException("VideoCapture disabled.");
		}
		if (!isCameraOpen() || isRecording())
		{
			final boolean recording = isRecording();
			executor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					callback.onError(recording ? OnVideoSavedCallback.ERROR_RECORDING_IN_PROGRESS : OnVideoSavedCallback.ERROR_CAMERA_CLOSED,
							recording ? "Recording already in progress." : "Camera is closed.", null);
				}
			});
			return;
		}
		m_videoFile = outputFileOptions.getFile();
		m_videoExecutor = executor;
		m_videoCallback = callback;
		m_videoStart = SystemClock.uptimeMillis();
	}

	public void stopRecording()
	{
		if (!isRecording())
		{
			return;
		}
		final File file = m_videoFile;
		final OnVideoSavedCallback callback = m_videoCallback;
		IOException error = null;
		try
		{
			writeMp4(file, SystemClock.uptimeMillis() - m_videoStart);
		}
		catch (IOException e)
		{
			error = e;
		}
		m_videoFile = null;
		final IOException finalError = error;
		m_videoExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				if (finalError != null)
				{
					callback.onError(OnVideoSavedCallback.ERROR_FILE_IO, "Failed to write " + file, finalError);
				}
				else
				{
					callback.onVideoSaved(new OutputFileResults(Uri.fromFile(file)));
				}
			}
		});
	}

	/** An MP4 (ISO base media) file with its movie header and no track: ftyp, then moov holding mvhd. */
	private static void writeMp4(File file, long durationMs) throws IOException
	{
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file)))
		{
			out.writeInt(24);
			out.writeBytes("ftypisom");
			out.writeInt(0x200);
			out.writeBytes("isommp41");
			out.writeInt(8 + 108);
			out.writeBytes("moov");
			out.writeInt(108);
			out.writeBytes("mvhd");
			out.writeInt(0);                  // version, flags
			out.writeInt(0);                  // creation time
			out.writeInt(0);                  // modification time
			out.writeInt(1000);               // time scale: milliseconds
			out.writeInt((int) durationMs);
			out.writeInt(0x00010000);         // rate 1.0
			out.writeShort(0x0100);           // volume 1.0
			out.write(new byte[10]);          // reserved
			for (int value : new int[] {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000})
			{
				out.writeInt(value);          // identity matrix
			}
			out.write(new byte[24]);          // pre-defined
			out.writeInt(1);                  // next track id
		}
	}

	/** One frame of the scene in YUV_420_888: luminance, then neutral chroma planes. */
	private static final class Frame implements ImageProxy
	{
		private final int m_width;
		private final int m_height;
		private final PlaneProxy[] m_planes;

		Frame(Bitmap image)
		{
			m_width = image.getWidth();
			m_height = image.getHeight();
			int[] pixels = new int[m_width * m_height];
			image.getPixels(pixels, 0, m_width, 0, 0, m_width, m_height);
			byte[] y = new byte[pixels.length];
			for (int i = 0; i < pixels.length; i++)
			{
				int p = pixels[i];
				y[i] = (byte) ((77 * ((p >> 16) & 0xFF) + 150 * ((p >> 8) & 0xFF) + 29 * (p & 0xFF)) >> 8);
			}
			int chromaWidth = (m_width + 1) / 2;
			byte[] chroma = new byte[chromaWidth * ((m_height + 1) / 2)];
			Arrays.fill(chroma, (byte) 128);
			m_planes = new PlaneProxy[] {plane(y, m_width), plane(chroma, chromaWidth), plane(chroma, chromaWidth)};
		}

		private static PlaneProxy plane(final byte[] data, final int rowStride)
		{
			return new PlaneProxy()
			{
				@Override
				public int getRowStride()
				{
					return rowStride;
				}

				@Override
				public ByteBuffer getBuffer()
				{
					return ByteBuffer.wrap(data).asReadOnlyBuffer();
				}
			};
		}

		/**
		 * close does nothing in this stub, and nextFrame posts a frame every 100 ms whether or not
		 * the last one was closed, unlike CameraX, which holds back new analysis frames until the
		 * previous one is closed.
		 */
		@Override
		public void close()
		{
		}

		@Override
		public int getWidth()
		{
			return m_width;
		}

		@Override
		public int getHeight()
		{
			return m_height;
		}

		@Override
		public PlaneProxy[] getPlanes()
		{
			return m_planes;
		}
	}
}
