/*
 * Stand-in for CameraX's PreviewView (androidx.camera:camera-view, not served): shows what the camera of its controller
 * sees (the picture of standin.CameraScene) while the camera is open, black otherwise.
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class PreviewView extends FrameLayout
{
	public enum ScaleType
	{
		FILL_START, FILL_CENTER, FILL_END, FIT_START, FIT_CENTER, FIT_END
	}

	private final ImageView m_image;
	private ScaleType m_scaleType = ScaleType.FILL_CENTER;

	public PreviewView(Context context)
	{
		super(context);
		setBackgroundColor(Color.BLACK);
		m_image = new ImageView(context);
		addView(m_image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setScaleType(m_scaleType);
	}

	public ScaleType getScaleType()
	{
		return m_scaleType;
	}

	public void setScaleType(ScaleType scaleType)
	{
		m_scaleType = scaleType;
		switch (scaleType)
		{
			case FIT_START:
				m_image.setScaleType(ImageView.ScaleType.FIT_START);
				break;
			case FIT_CENTER:
				m_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				break;
			case FIT_END:
				m_image.setScaleType(ImageView.ScaleType.FIT_END);
				break;
			default:
				m_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				break;
		}
	}

	public void setController(CameraController controller)
	{
		if (controller != null)
		{
			controller.attachPreview(this);
		}
	}

	/**
	 * @param frame the frame to show, null when the camera is closed
	 */
	void show(Bitmap frame)
	{
		m_image.setImageBitmap(frame);
	}
}
