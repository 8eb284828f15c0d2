package fr.pcsoft.wdjava.ui.couleur;

/**
 * Une couleur ARGB d'Android (alpha dans l'octet de poids fort).
 */
public class WDCouleur
{
	private static final WDCouleur COULEUR_DEFAUT = new WDCouleur(0xFF000000);

	private final int m_nValeur;

	public WDCouleur(int p_nArgb)
	{
		m_nValeur = p_nArgb;
	}

	/**
	 * @return la couleur par défaut (noir opaque), pour un style qui n'en hérite d'aucune
	 */
	public static WDCouleur getDefaultColor()
	{
		return COULEUR_DEFAUT;
	}

	/**
	 * @return la valeur ARGB
	 */
	public int getValue()
	{
		return m_nValeur;
	}

	public boolean isTransparent()
	{
		return (m_nValeur >>> 24) == 0;
	}
}
