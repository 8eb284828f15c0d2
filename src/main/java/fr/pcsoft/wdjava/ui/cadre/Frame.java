package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import fr.pcsoft.wdjava.ui.couleur.ColorUtils;

/**
 * Cadre d'un champ : un bord (couleur, épaisseur, coins arrondis) et une couleur de fond.
 */
public class Frame
{
	private final int m_nType;
	private final int m_nCouleurBord;
	private int m_nCouleurFond;
	private final double m_dRayonX;
	private final int m_nEpaisseur;

	Frame(int p_nType, int p_nCouleurBord, int p_nCouleurFond, double p_dRayonX, int p_nEpaisseur)
	{
		m_nType = p_nType;
		m_nCouleurBord = p_nCouleurBord;
		m_nCouleurFond = p_nCouleurFond;
		m_dRayonX = p_dRayonX;
		m_nEpaisseur = p_nEpaisseur;
	}

	/**
	 * @return vrai si le cadre ne peint rien (ni bord ni fond)
	 */
	public boolean isTransparent()
	{
		return !ColorUtils.isCouleur(m_nCouleurFond) && (m_nEpaisseur <= 0 || !ColorUtils.isCouleur(m_nCouleurBord));
	}

	/**
	 * @param p_fDensite la densité de l'écran (pixels par unité de la fenêtre)
	 * @return le fond Android qui peint le cadre, ou null si le cadre est transparent
	 */
	public Drawable creerDrawable(float p_fDensite)
	{
		if (isTransparent())
		{
			return null;
		}
		GradientDrawable fond = new GradientDrawable();
		fond.setColor(ColorUtils.isCouleur(m_nCouleurFond) ? ColorUtils.toArgb(m_nCouleurFond) : Color.TRANSPARENT);
		if (m_nEpaisseur > 0 && ColorUtils.isCouleur(m_nCouleurBord))
		{
			fond.setStroke(Math.max(1, Math.round(m_nEpaisseur * p_fDensite)), ColorUtils.toArgb(m_nCouleurBord));
		}
		// type 2 : cadre aux coins arrondis
		if (m_nType == 2)
		{
			fond.setCornerRadius((float) (m_dRayonX * p_fDensite));
		}
		return fond;
	}

	/**
	 * Change la couleur de fond du cadre (celle que lui donne son style).
	 *
	 * @param p_nArgb une couleur ARGB d'Android ; une couleur transparente retire le fond
	 */
	public void setBackgroundColor(int p_nArgb)
	{
		m_nCouleurFond = (p_nArgb >>> 24) == 0 ? -1 : ((p_nArgb & 0xFF) << 16) | (p_nArgb & 0xFF00) | ((p_nArgb >> 16) & 0xFF);
	}

	/**
	 * Libère le cadre : il ne tient aucune ressource (son fond Android est créé à la demande).
	 */
	public void release()
	{
	}
}
