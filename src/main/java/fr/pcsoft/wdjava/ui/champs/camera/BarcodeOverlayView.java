package fr.pcsoft.wdjava.ui.champs.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Cadre de la zone de décodage des codes-barres, dessiné sur la prévisualisation de la caméra : l'extérieur de la
 * zone est assombri, la zone est bordée de blanc et traversée d'une ligne rouge.
 */
public class BarcodeOverlayView extends View
{
	private final Paint m_pinceau = new Paint();
	private Rect m_cadre = null;

	public BarcodeOverlayView(Context p_contexte)
	{
		super(p_contexte);
	}

	/**
	 * @param p_cadre la zone de décodage, dans la prévisualisation
	 */
	public void setCadre(Rect p_cadre)
	{
		if (p_cadre != null && !p_cadre.equals(m_cadre))
		{
			m_cadre = new Rect(p_cadre);
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas p_canvas)
	{
		if (m_cadre == null)
		{
			return;
		}
		int nLargeur = getWidth(), nHauteur = getHeight();
		m_pinceau.setStyle(Paint.Style.FILL);
		m_pinceau.setColor(0x80000000);
		p_canvas.drawRect(0, 0, nLargeur, m_cadre.top, m_pinceau);
		p_canvas.drawRect(0, m_cadre.bottom, nLargeur, nHauteur, m_pinceau);
		p_canvas.drawRect(0, m_cadre.top, m_cadre.left, m_cadre.bottom, m_pinceau);
		p_canvas.drawRect(m_cadre.right, m_cadre.top, nLargeur, m_cadre.bottom, m_pinceau);
		m_pinceau.setStyle(Paint.Style.STROKE);
		m_pinceau.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		m_pinceau.setColor(Color.WHITE);
		p_canvas.drawRect(m_cadre, m_pinceau);
		m_pinceau.setColor(Color.RED);
		p_canvas.drawLine(m_cadre.left, m_cadre.centerY(), m_cadre.right, m_cadre.centerY(), m_pinceau);
	}
}
