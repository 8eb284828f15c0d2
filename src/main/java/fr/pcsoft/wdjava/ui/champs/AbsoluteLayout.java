package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;

/**
 * Conteneur où chaque vue est placée à sa position (x, y) en pixels.
 */
@SuppressWarnings("deprecation")
public class AbsoluteLayout extends android.widget.AbsoluteLayout
{
	public AbsoluteLayout(Context p_contexte)
	{
		super(p_contexte);
	}

	/**
	 * Position et taille d'une vue, données dans l'ordre x, y, largeur, hauteur.
	 */
	public static class LayoutParams extends android.widget.AbsoluteLayout.LayoutParams
	{
		public LayoutParams(int p_nX, int p_nY, int p_nLargeur, int p_nHauteur)
		{
			super(p_nLargeur, p_nHauteur, p_nX, p_nY);
		}
	}
}
