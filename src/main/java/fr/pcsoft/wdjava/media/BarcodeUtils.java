package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * Utilitaires des codes-barres décodés.
 */
public final class BarcodeUtils
{
	private BarcodeUtils()
	{
	}

	/**
	 * @return le contenu décodé d'un code-barres comme chaîne du langage ("" sans contenu)
	 */
	public static WDChaine toWDString(String p_sContenu)
	{
		return new WDChaine(p_sContenu);
	}
}
