package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Traitement des paramètres reçus par une procédure générée.
 */
public final class WDParametre
{
	private WDParametre()
	{
	}

	/**
	 * Paramètre typé d'une procédure : reçu par référence il est rendu tel quel ; sinon c'est une copie
	 * locale, convertie dans le type déclaré (code de type de ConversionUtils).
	 * @param parametre valeur reçue (null : paramètre absent)
	 * @param nType type déclaré du paramètre
	 * @param bReference paramètre reçu par référence
	 * @param nOptions options de passage (inutilisées ici)
	 */
	public static WDObjet traiterParametre(WDObjet parametre, int nType, boolean bReference, int nOptions)
	{
		if (bReference && parametre != null)
		{
			return parametre;
		}
		WDObjet copie = ConversionUtils.creerVariable(nType);
		if (parametre != null)
		{
			copie.setValeur(parametre.getValeur());
		}
		return copie;
	}

	/**
	 * Paramètres d'un traitement non bloquant (timer, thread) : chacun est remplacé par une copie de sa
	 * valeur, détachée des variables de l'appelant.
	 */
	public static void traiterParametreTraitementNonBloquant(WDObjet[] tabParametres)
	{
		for (int i = 0; i < tabParametres.length; i++)
		{
			if (tabParametres[i] != null)
			{
				tabParametres[i] = tabParametres[i].getValeur().getClone();
			}
		}
	}
}
