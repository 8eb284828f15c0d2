/*
 * Draws a bitmap stretched over the drawable's bounds and clipped to rounded corners, by filling a
 * rounded rectangle with a shader made from the bitmap. The shader is rebuilt at each draw and
 * taken off the paint afterwards.
 */
package fr.pcsoft.wdjava.ui.image.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

/**
 * Image dessinée dans un rectangle aux coins arrondis.
 */
public class RoundedBitmapDrawable extends BitmapDrawable
{
	private final RectF m_rect = new RectF();

	public RoundedBitmapDrawable(Bitmap p_image)
	{
		super(AppContext.getInstance().getResources(), p_image);
	}

	@Override
	public void draw(Canvas p_canvas)
	{
		Bitmap image = getBitmap();
		if (image == null)
		{
			return;
		}
		m_rect.set(getBounds());
		BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrice = new Matrix();
		// FILL scales width and height separately, so the image is stretched to the bounds without
		// keeping its proportions.
		matrice.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()), m_rect, Matrix.ScaleToFit.FILL);
		shader.setLocalMatrix(matrice);
		getPaint().setShader(shader);
		// The corner radius is DisplayUtils.MARGIN, a fixed pixel count that is not scaled by
		// density.
		p_canvas.drawRoundRect(m_rect, DisplayUtils.MARGIN, DisplayUtils.MARGIN, getPaint());
		// Removing the shader puts the paint back to having no shader once the draw is done.
		getPaint().setShader(null);
	}
}
