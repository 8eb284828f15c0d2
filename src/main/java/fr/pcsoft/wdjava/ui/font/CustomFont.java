package fr.pcsoft.wdjava.ui.font;

import android.util.TypedValue;

/**
 * Police modifiable, attribut par attribut (celle d'un jour d'un calendrier...).
 */
public class CustomFont extends Font
{
	/**
	 * @param p_nUnite unité Android de la taille (TypedValue.COMPLEX_UNIT_DIP ou COMPLEX_UNIT_PT ; -1 : points)
	 * @param p_nMasque attributs donnés (sans effet ici : tous les attributs sont gardés)
	 */
	public CustomFont(String p_strNom, float p_fTaille, int p_nUnite, boolean p_bGras, boolean p_bItalique, boolean p_bSouligne, boolean p_bBarre, int p_nMasque)
	{
		super(p_strNom, p_nUnite == TypedValue.COMPLEX_UNIT_DIP ? -p_fTaille : p_fTaille,
				(p_bGras ? GRAS : 0) | (p_bItalique ? ITALIQUE : 0) | (p_bSouligne ? SOULIGNE : 0) | (p_bBarre ? BARRE : 0));
	}

	public void setName(String p_strNom)
	{
		m_strNom = p_strNom;
	}

	/**
	 * Taille dans l'unité de la police.
	 */
	public void setSize(float p_fTaille)
	{
		m_fTaille = m_fTaille < 0 ? -p_fTaille : p_fTaille;
	}

	private void setAttribut(int p_nAttribut, boolean p_bActif)
	{
		m_nAttributs = p_bActif ? m_nAttributs | p_nAttribut : m_nAttributs & ~p_nAttribut;
	}

	public boolean isBold()
	{
		return (m_nAttributs & GRAS) != 0;
	}

	public void setBold(boolean p_bGras)
	{
		setAttribut(GRAS, p_bGras);
	}

	public boolean isItalic()
	{
		return (m_nAttributs & ITALIQUE) != 0;
	}

	public void setItalic(boolean p_bItalique)
	{
		setAttribut(ITALIQUE, p_bItalique);
	}

	public boolean isUnderline()
	{
		return (m_nAttributs & SOULIGNE) != 0;
	}

	public void setUnderline(boolean p_bSouligne)
	{
		setAttribut(SOULIGNE, p_bSouligne);
	}

	public boolean isStrikeThrough()
	{
		return (m_nAttributs & BARRE) != 0;
	}

	public void setStrikeThrough(boolean p_bBarre)
	{
		setAttribut(BARRE, p_bBarre);
	}
}
