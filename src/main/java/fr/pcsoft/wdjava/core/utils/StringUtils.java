package fr.pcsoft.wdjava.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	/**
	 * Nom normalisé pour comparer des noms (fichiers, rubriques) : sans espaces autour, sans accents, en minuscules.
	 */
	public static String normalizeName(String p_strNom)
	{
		return Normalizer.normalize(p_strNom.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}

	/**
	 * Nom sans les quotes, guillemets ou crochets qui l'encadrent.
	 */
	public static String cleanName(String p_strNom)
	{
		String s = p_strNom.trim();
		if (s.length() > 1 && ("'\"`[".indexOf(s.charAt(0)) >= 0) && ("'\"`]".indexOf(s.charAt(s.length() - 1)) >= 0))
		{
			s = s.substring(1, s.length() - 1);
		}
		return s;
	}

	/**
	 * Comparaison de deux chaînes : sans casse (options 1 ou 4), sans accents (option 16).
	 */
	public static int compare(String p_str1, String p_str2, int p_nOptions)
	{
		if ((p_nOptions & 16) != 0)
		{
			p_str1 = Normalizer.normalize(p_str1, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
			p_str2 = Normalizer.normalize(p_str2, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		}
		return (p_nOptions & 5) != 0 ? p_str1.compareToIgnoreCase(p_str2) : p_str1.compareTo(p_str2);
	}

	/**
	 * Texte lu tel quel dans une expression régulière.
	 */
	public static String echapperRegex(String p_str, boolean p_bRemplacement)
	{
		return p_bRemplacement ? Matcher.quoteReplacement(p_str) : Pattern.quote(p_str);
	}

	/**
	 * Chaîne sans espaces autour, en minuscules ("" pour <code>null</code>).
	 */
	public static String normalize(String p_str)
	{
		return p_str == null ? "" : p_str.trim().toLowerCase(Locale.ROOT);
	}
}
