package fr.pcsoft.wdjava.ui.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Dessin de texte repéré par le haut de la ligne (et non par la ligne de base comme Canvas.drawText).
 */
public final class TextDrawUtils
{
	private TextDrawUtils()
	{
	}

	/**
	 * Dessine une ligne de texte dont le haut est en p_nY.
	 *
	 * @param p_alignement position de p_nX par rapport au texte (début, milieu ou fin)
	 */
	public static void drawText(Canvas p_canvas, String p_strTexte, int p_nX, int p_nY, Paint.Align p_alignement, Paint p_paint)
	{
		Paint.Align alignement = p_paint.getTextAlign();
		p_paint.setTextAlign(p_alignement);
		p_canvas.drawText(p_strTexte, p_nX, p_nY - p_paint.ascent(), p_paint);
		p_paint.setTextAlign(alignement);
	}

	/**
	 * Dessine une ligne de texte verticale, qui se lit de bas en haut : sa colonne commence en p_nX, et
	 * l'alignement place p_nY au début (bas), au milieu ou à la fin (haut) du texte.
	 */
	public static void drawVerticalText(Canvas p_canvas, String p_strTexte, int p_nX, int p_nY, Paint.Align p_alignement, Paint p_paint)
	{
		p_canvas.save();
		p_canvas.rotate(-90, p_nX, p_nY);
		drawText(p_canvas, p_strTexte, p_nX, p_nY, p_alignement, p_paint);
		p_canvas.restore();
	}
}
