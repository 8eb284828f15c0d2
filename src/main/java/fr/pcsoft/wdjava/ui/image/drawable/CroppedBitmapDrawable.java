package fr.pcsoft.wdjava.ui.image.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Partie d'une image (un sprite d'une planche) dessinée dans les limites du drawable.
 */
public class CroppedBitmapDrawable extends Drawable
{
	private final Bitmap m_image;
	private final Rect m_source;
	private final Paint m_paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public CroppedBitmapDrawable(Bitmap p_image)
	{
		m_image = p_image;
		m_source = new Rect(0, 0, p_image.getWidth(), p_image.getHeight());
	}

	/**
	 * Partie de l'image à dessiner, en pixels de l'image.
	 */
	public void setSourceRect(int p_nGauche, int p_nHaut, int p_nDroite, int p_nBas)
	{
		m_source.set(p_nGauche, p_nHaut, p_nDroite, p_nBas);
		invalidateSelf();
	}

	/**
	 * @return le rapport entre la taille dessinée et celle de la partie de l'image (1 sans limites données)
	 */
	public float getScale()
	{
		return getBounds().isEmpty() || m_source.isEmpty() ? 1f : (float) getBounds().width() / m_source.width();
	}

	@Override
	public int getIntrinsicWidth()
	{
		return m_source.width();
	}

	@Override
	public int getIntrinsicHeight()
	{
		return m_source.height();
	}

	@Override
	public void draw(Canvas p_canvas)
	{
		p_canvas.drawBitmap(m_image, m_source, getBounds(), m_paint);
	}

	@Override
	public void setAlpha(int p_nAlpha)
	{
		m_paint.setAlpha(p_nAlpha);
	}

	@Override
	public void setColorFilter(ColorFilter p_filtre)
	{
		m_paint.setColorFilter(p_filtre);
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}
}
