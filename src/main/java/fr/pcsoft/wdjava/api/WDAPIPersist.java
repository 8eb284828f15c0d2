package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.persistance.PersistenceStore;
import fr.pcsoft.wdjava.persistance.PreferencesPersistence;

/**
 * Fonctions de sauvegarde des paramètres de l'application : sous Android, dans ses préférences.
 */
public class WDAPIPersist
{
	private static PersistenceStore s_stockage;

	/**
	 * Sauve la valeur d'un paramètre.
	 *
	 * @param p_sNom nom du paramètre (un chemin "noeud.paramètre" est accepté)
	 * @param p_sValeur valeur à sauver
	 */
	public static void sauveParametre(final String p_sNom, final String p_sValeur)
	{
		getStockage().setValue(p_sNom, p_sValeur);
	}

	private static synchronized PersistenceStore getStockage()
	{
		if (s_stockage == null)
		{
			s_stockage = new PreferencesPersistence(null);
		}
		return s_stockage;
	}
}
