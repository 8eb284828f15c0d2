package fr.pcsoft.wdjava.ui.cadre;

/**
 * Fabrique des cadres décrits par le code généré.
 */
public final class WDCadreFactory
{
	private WDCadreFactory()
	{
	}

	/**
	 * @param p_nType type de cadre (1 : simple, 2 : coins arrondis)
	 * @param p_nCouleurBord couleur du bord
	 * @param p_nCouleurBordSombre couleur du bord côté ombre (non utilisée : Android peint un bord d'une couleur)
	 * @param p_nCouleurFond couleur du fond
	 * @param p_dRayonX rayon des coins
	 * @param p_dRayonY rayon vertical des coins (Android arrondit d'un seul rayon)
	 * @param p_nEpaisseur épaisseur du bord
	 * @param p_nStyle style du trait
	 * @param p_image image du cadre (aucune dans le projet)
	 */
	public static Frame creerCadre_GEN(int p_nType, int p_nCouleurBord, int p_nCouleurBordSombre, int p_nCouleurFond,
			double p_dRayonX, double p_dRayonY, int p_nEpaisseur, int p_nStyle, Object p_image)
	{
		return new Frame(p_nType, p_nCouleurBord, p_nCouleurFond, p_dRayonX, p_nEpaisseur);
	}
}
