package fr.pcsoft.wdjava.ui.font;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Police d'un champ : nom, taille et attributs (gras, italique, souligné, barré).
 * <p>
 * Une taille négative est en pixels "logiques" de la fenêtre (dp sous Android), une taille positive en points.
 * </p>
 */
public class Font
{
	public static final int GRAS = 1;
	public static final int ITALIQUE = 2;
	public static final int SOULIGNE = 4;
	public static final int BARRE = 8;

	protected String m_strNom;
	protected float m_fTaille;
	protected int m_nAttributs;

	private static final Font POLICE_DEFAUT = new Font(null, -14, 0);

	public Font(String p_strNom, float p_fTaille, int p_nAttributs)
	{
		m_strNom = p_strNom;
		m_fTaille = p_fTaille;
		m_nAttributs = p_nAttributs;
	}

	public String getName()
	{
		return m_strNom;
	}

	public float getSizeF()
	{
		return Math.abs(m_fTaille);
	}

	/**
	 * @return l'unité Android de la taille (dp pour une taille négative, pt sinon)
	 */
	public int getUnit()
	{
		return m_fTaille < 0 ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_PT;
	}

	public Typeface getTypeface()
	{
		int nStyle = Typeface.NORMAL;
		if ((m_nAttributs & GRAS) != 0)
		{
			nStyle |= Typeface.BOLD;
		}
		if ((m_nAttributs & ITALIQUE) != 0)
		{
			nStyle |= Typeface.ITALIC;
		}
		return Typeface.create(m_strNom, nStyle);
	}

	/**
	 * Applique la police au texte d'une vue.
	 */
	public void appliquer(TextView p_vue)
	{
		p_vue.setTypeface(getTypeface());
		if (m_fTaille != 0)
		{
			p_vue.setTextSize(getUnit(), getSizeF());
		}
		int nFlags = p_vue.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		if ((m_nAttributs & SOULIGNE) != 0)
		{
			nFlags |= Paint.UNDERLINE_TEXT_FLAG;
		}
		if ((m_nAttributs & BARRE) != 0)
		{
			nFlags |= Paint.STRIKE_THRU_TEXT_FLAG;
		}
		p_vue.setPaintFlags(nFlags);
	}

	/**
	 * @return la police système en 14 dp, sans attribut
	 */
	public static Font getDefault()
	{
		return POLICE_DEFAUT;
	}

	/**
	 * @return les attributs (combinaison de GRAS, ITALIQUE, SOULIGNE, BARRE)
	 */
	public int getStyle()
	{
		return m_nAttributs;
	}

	/**
	 * @return la même police avec d'autres attributs
	 */
	public Font withStyle(int p_nAttributs)
	{
		return new Font(m_strNom, m_fTaille, p_nAttributs);
	}

	/**
	 * @return la largeur en pixels du texte écrit dans cette police sur l'écran de la vue
	 */
	public int measureText(String p_strTexte, View p_vue)
	{
		Paint paint = new Paint();
		applyTo(paint);
		return Math.round(paint.measureText(p_strTexte));
	}

	/**
	 * @return vrai si la police se déduit du style qui la porte (DynamicFont)
	 */
	public boolean isDynamic()
	{
		return false;
	}

	/**
	 * Applique la police au pinceau d'un dessin.
	 */
	public void applyTo(Paint p_paint)
	{
		p_paint.setTypeface(getTypeface());
		p_paint.setTextSize(TypedValue.applyDimension(getUnit(), getSizeF(), Resources.getSystem().getDisplayMetrics()));
		p_paint.setUnderlineText((m_nAttributs & SOULIGNE) != 0);
		p_paint.setStrikeThruText((m_nAttributs & BARRE) != 0);
	}
}
