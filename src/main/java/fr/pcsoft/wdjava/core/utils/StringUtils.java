package fr.pcsoft.wdjava.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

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

	/**
	 * Les octets d'une chaîne, un octet par caractère (ISO-8859-1).
	 */
	public static byte[] toBytes(String p_str)
	{
		return p_str.getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * Décode un texte en base 64.
	 */
	public static byte[] decodeBase64(byte[] p_tabTexte)
	{
		return Base64.decode(p_tabTexte, Base64.DEFAULT);
	}

	/**
	 * Encode des octets en base 64 (sans retour à la ligne).
	 */
	public static byte[] encodeBase64(byte[] p_tabOctets)
	{
		return Base64.encode(p_tabOctets, Base64.NO_WRAP);
	}

	/**
	 * Remplace les paramètres %1, %2... d'un message par leurs valeurs.
	 */
	public static String format(String p_strMessage, String... p_tabParametres)
	{
		String s = p_strMessage;
		for (int i = p_tabParametres.length; i >= 1; i--)
		{
			s = s.replace("%" + i, p_tabParametres[i - 1] == null ? "" : p_tabParametres[i - 1]);
		}
		return s;
	}
}
