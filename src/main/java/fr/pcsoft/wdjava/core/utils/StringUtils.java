package fr.pcsoft.wdjava.core.utils;

/**
 * Opérations sur les chaînes de caractères.
 */
public final class StringUtils
{
	private StringUtils()
	{
	}

	/**
	 * @return vrai si la chaîne est nulle ou vide
	 */
	public static boolean isEmpty(String p_str)
	{
		return p_str == null || p_str.length() == 0;
	}

	/**
	 * Remplace toutes les occurrences d'une sous-chaîne.
	 */
	public static String replace(String p_str, String p_strAncien, String p_strNouveau)
	{
		return p_str.replace(p_strAncien, p_strNouveau);
	}

	/**
	 * Découpe un texte en lignes (séparateur CR+LF ; un LF seul sépare aussi deux lignes).
	 */
	public static String[] split(String p_str)
	{
		return p_str.split("\r?\n", -1);
	}
}
