package fr.pcsoft.wdjava.ui.style.degrade;

import android.graphics.LinearGradient;
import android.graphics.Shader;

/**
 * Crée les dégradés linéaires.
 */
public final class WDDegradeFactory
{
	private WDDegradeFactory()
	{
	}

	/**
	 * @param p_tabCouleurs les couleurs ARGB du dégradé, de la première à la dernière
	 * @param p_nAngle la direction en degrés, dans le sens trigonométrique : 0 de gauche à droite, 90 de bas en haut
	 * @param p_tabPositions la position (0 à 1) de chaque couleur, ou null pour les répartir également
	 */
	public static IWDDegrade createDegrade(final int[] p_tabCouleurs, final int p_nAngle, final float[] p_tabPositions)
	{
		return new IWDDegrade()
		{
			@Override
			public Shader createShader(int x, int y, int largeur, int hauteur)
			{
				double angle = Math.toRadians(p_nAngle);
				float dx = (float) (Math.cos(angle) * largeur / 2);
				float dy = (float) (-Math.sin(angle) * hauteur / 2);
				float cx = x + largeur / 2f;
				float cy = y + hauteur / 2f;
				return new LinearGradient(cx - dx, cy - dy, cx + dx, cy + dy, p_tabCouleurs, p_tabPositions, Shader.TileMode.CLAMP);
			}
		};
	}
}
