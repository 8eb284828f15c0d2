package fr.pcsoft.wdjava.ui.popup;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.ui.utils.UiDimensions;

/**
 * Fond d'une bulle : un rectangle arrondi de la couleur principale, bordé de la couleur secondaire, avec une
 * flèche vers la cible au-dessus ou au-dessous.
 */
public class PopupBackground extends Drawable
{
	private static final int TAILLE_FLECHE = 12;

	private final int m_nFlecheX;
	private final boolean m_bAuDessus;
	private final Paint m_fond = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_bord = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path m_chemin = new Path();

	/**
	 * @param p_nFlecheX position horizontale de la pointe de la flèche
	 * @param p_bAuDessus vrai si la bulle est au-dessus de sa cible (flèche en bas)
	 */
	public PopupBackground(int p_nFlecheX, boolean p_bAuDessus, int p_nLargeur, int p_nHauteur)
	{
		m_nFlecheX = p_nFlecheX;
		m_bAuDessus = p_bAuDessus;
		m_bord.setStyle(Paint.Style.STROKE);
		m_bord.setStrokeWidth(UiDimensions.TOOLTIP_BORDER_WIDTH);
		setBounds(0, 0, p_nLargeur, p_nHauteur);
	}

	public void setColor(int p_nCouleur)
	{
		m_fond.setColor(p_nCouleur);
		invalidateSelf();
	}

	public void setSecondaryColor(int p_nCouleur)
	{
		m_bord.setColor(p_nCouleur);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas p_canvas)
	{
		float l = getBounds().width(), h = getBounds().height();
		float haut = m_bAuDessus ? 0 : TAILLE_FLECHE, bas = m_bAuDessus ? h - TAILLE_FLECHE : h;
		float x = Math.max(TAILLE_FLECHE, Math.min(m_nFlecheX, l - TAILLE_FLECHE));
		m_chemin.reset();
		m_chemin.addRoundRect(new RectF(1, haut + 1, l - 1, bas - 1), UiDimensions.CORNER_RADIUS, UiDimensions.CORNER_RADIUS, Path.Direction.CW);
		m_chemin.moveTo(x - TAILLE_FLECHE / 2f, m_bAuDessus ? bas - 1 : haut + 1);
		m_chemin.lineTo(x, m_bAuDessus ? h : 0);
		m_chemin.lineTo(x + TAILLE_FLECHE / 2f, m_bAuDessus ? bas - 1 : haut + 1);
		m_chemin.close();
		p_canvas.drawPath(m_chemin, m_fond);
		p_canvas.drawPath(m_chemin, m_bord);
	}

	@Override
	public void setAlpha(int p_nAlpha)
	{
		m_fond.setAlpha(p_nAlpha);
		m_bord.setAlpha(p_nAlpha);
	}

	@Override
	public void setColorFilter(ColorFilter p_filtre)
	{
		m_fond.setColorFilter(p_filtre);
		m_bord.setColorFilter(p_filtre);
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}
}
