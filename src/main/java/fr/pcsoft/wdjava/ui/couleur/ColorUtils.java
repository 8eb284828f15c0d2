package fr.pcsoft.wdjava.ui.couleur;

/**
 * Conversions des couleurs des champs.
 */
public final class ColorUtils
{
	private ColorUtils()
	{
	}

	/**
	 * @return l'alpha (0 à 255) d'une couleur ARGB
	 */
	public static int getAlphaComponent(int p_nArgb)
	{
		return p_nArgb >>> 24;
	}

	/**
	 * @return la couleur un tiers plus claire (vers le blanc), même alpha
	 */
	public static WDCouleur lighter(int p_nArgb)
	{
		return new WDCouleur(melanger(p_nArgb, 0xFF, 1f / 3f));
	}

	/**
	 * @return la couleur un tiers plus sombre (vers le noir), même alpha : celle d'un bord
	 */
	public static WDCouleur getDarkerColor(int p_nArgb)
	{
		return new WDCouleur(melanger(p_nArgb, 0, 1f / 3f));
	}

	/**
	 * @return vrai si une couleur du code généré (0xBBGGRR) est une vraie couleur, et non -1 ("par défaut") ou
	 *         une couleur système (négative)
	 */
	public static boolean isCouleur(int p_nCouleur)
	{
		return p_nCouleur >= 0;
	}

	/**
	 * @return la couleur ARGB (opaque) d'Android d'une couleur du code généré, 0xBBGGRR (rouge dans l'octet de
	 *         poids faible)
	 */
	public static int toArgb(int p_nCouleur)
	{
		int r = p_nCouleur & 0xFF;
		int g = (p_nCouleur >> 8) & 0xFF;
		int b = (p_nCouleur >> 16) & 0xFF;
		return 0xFF000000 | (r << 16) | (g << 8) | b;
	}

	/**
	 * @return la couleur d'Android d'une couleur du code généré, null pour "par défaut" ou une couleur système
	 */
	public static WDCouleur toColor(int p_nCouleur)
	{
		return isCouleur(p_nCouleur) ? new WDCouleur(toArgb(p_nCouleur)) : null;
	}

	/**
	 * @return la couleur du code généré (0xBBGGRR) d'une couleur ARGB d'Android
	 */
	public static int toWDColor(int p_nArgb)
	{
		return ((p_nArgb >> 16) & 0xFF) | (p_nArgb & 0xFF00) | ((p_nArgb & 0xFF) << 16);
	}

	private static int melanger(int p_nArgb, int p_nCible, float p_fPart)
	{
		int r = Math.round(((p_nArgb >> 16) & 0xFF) * (1 - p_fPart) + p_nCible * p_fPart);
		int g = Math.round(((p_nArgb >> 8) & 0xFF) * (1 - p_fPart) + p_nCible * p_fPart);
		int b = Math.round((p_nArgb & 0xFF) * (1 - p_fPart) + p_nCible * p_fPart);
		return (p_nArgb & 0xFF000000) | (r << 16) | (g << 8) | b;
	}
}
