package fr.pcsoft.wdjava.core;

/**
 * Opérations sur les chaînes de caractères.
 */
public final class StringHelper
{
	private StringHelper()
	{
	}

	/**
	 * Retire des caractères au début et à la fin d'une chaîne.
	 *
	 * @param p_str la chaîne
	 * @param p_nFin nombre de caractères retirés à la fin
	 * @param p_nDebut nombre de caractères retirés au début
	 */
	public static String trimChars(String p_str, int p_nFin, int p_nDebut)
	{
		return p_str.substring(p_nDebut, p_str.length() - p_nFin);
	}
}
