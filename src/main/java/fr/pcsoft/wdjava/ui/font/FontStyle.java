package fr.pcsoft.wdjava.ui.font;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Police de dessin : nom, taille en pixels et attributs (1 gras, 2 italique, 4 souligné, 8 barré).
 */
public class FontStyle
{
	public static final int GRAS = 1;
	public static final int ITALIQUE = 2;
	public static final int SOULIGNE = 4;
	public static final int BARRE = 8;

	private static final FontStyle POLICE_DEFAUT = new FontStyle(null, 14f, 0);

	private final String m_strNom;
	private final float m_fTaille;
	private final int m_nStyle;

	public FontStyle(String p_strNom, float p_fTaillePixels, int p_nStyle)
	{
		m_strNom = p_strNom;
		m_fTaille = p_fTaillePixels;
		m_nStyle = p_nStyle;
	}

	/**
	 * @return la police système en 14 pixels, sans attribut
	 */
	public static FontStyle getDefault()
	{
		return POLICE_DEFAUT;
	}

	/**
	 * @return les attributs (combinaison de GRAS, ITALIQUE, SOULIGNE, BARRE)
	 */
	public int getStyle()
	{
		return m_nStyle;
	}

	/**
	 * @return la même police avec d'autres attributs
	 */
	public FontStyle withStyle(int p_nStyle)
	{
		return new FontStyle(m_strNom, m_fTaille, p_nStyle);
	}

	/**
	 * Applique la police au pinceau de dessin.
	 */
	public void applyTo(Paint p_paint)
	{
		int nStyle = ((m_nStyle & GRAS) != 0 ? Typeface.BOLD : 0) | ((m_nStyle & ITALIQUE) != 0 ? Typeface.ITALIC : 0);
		p_paint.setTypeface(Typeface.create(m_strNom, nStyle));
		p_paint.setTextSize(m_fTaille);
		p_paint.setUnderlineText((m_nStyle & SOULIGNE) != 0);
		p_paint.setStrikeThruText((m_nStyle & BARRE) != 0);
	}
}
