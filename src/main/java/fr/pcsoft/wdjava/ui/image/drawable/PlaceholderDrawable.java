package fr.pcsoft.wdjava.ui.image.drawable;

import android.graphics.drawable.ColorDrawable;

import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

/**
 * Image montrée à la place d'une image qui ne peut être lue : un carré gris.
 */
public class PlaceholderDrawable extends ColorDrawable
{
	private static final int COULEUR = 0xFFC0C0C0;
	/** Côté du carré (en dp) */
	private static final int TAILLE = 48;

	private PlaceholderDrawable()
	{
		super(COULEUR);
	}

	@Override
	public int getIntrinsicWidth()
	{
		return DisplayUtils.toPixels(TAILLE, DisplayUtils.UNITE_DP);
	}

	@Override
	public int getIntrinsicHeight()
	{
		return getIntrinsicWidth();
	}

	/** Remplace une ressource qui n'est pas une image lisible */
	public static PlaceholderDrawable forResource(int p_nIdRessource)
	{
		return new PlaceholderDrawable();
	}

	/** Remplace un fichier introuvable ou illisible */
	public static PlaceholderDrawable forPath(String p_strChemin)
	{
		return new PlaceholderDrawable();
	}

	/** Remplace des octets qui ne sont pas une image */
	public static PlaceholderDrawable forBytes(byte[] p_tabOctets)
	{
		return new PlaceholderDrawable();
	}
}
