package fr.pcsoft.wdjava.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fr.pcsoft.wdjava.core.NameResolver;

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
	 * Nom utilisable comme clé (préférences) : les caractères autres que lettres, chiffres, '_' et '.' deviennent '_'.
	 */
	public static String toKeyName(String p_strNom)
	{
		return p_strNom.replaceAll("[^A-Za-z0-9_.]", "_");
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

	/**
	 * @return vrai si la chaîne est renseignée
	 */
	public static boolean isValid(String p_str)
	{
		return !isEmpty(p_str);
	}

	/**
	 * Remplace toutes les occurrences ; sans tenir compte de la casse avec les options 1 ou 4.
	 */
	public static String replace(String p_str, String p_strAncien, String p_strNouveau, int p_nOptions)
	{
		if (isEmpty(p_str) || isEmpty(p_strAncien))
		{
			return p_str;
		}
		if ((p_nOptions & 5) == 0)
		{
			return p_str.replace(p_strAncien, p_strNouveau);
		}
		return Pattern.compile(Pattern.quote(p_strAncien), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(p_str)
				.replaceAll(Matcher.quoteReplacement(p_strNouveau));
	}

	/**
	 * Découpe un texte aux tabulations.
	 */
	public static String[] splitTabs(String p_str)
	{
		return p_str.split("\t", -1);
	}

	/**
	 * Joint les chaînes avec le séparateur.
	 */
	public static String join(String[] p_tab, String p_strSeparateur)
	{
		return String.join(p_strSeparateur, p_tab);
	}

	public static String toLowerCase(String p_str)
	{
		return p_str == null ? null : p_str.toLowerCase(Locale.ROOT);
	}

	/**
	 * Complète la chaîne à gauche avec le motif jusqu'à la taille donnée.
	 */
	public static String padLeft(String p_str, int p_nTaille, String p_strMotif)
	{
		StringBuilder sb = new StringBuilder();
		while (sb.length() + p_str.length() < p_nTaille)
		{
			sb.append(p_strMotif.charAt(sb.length() % p_strMotif.length()));
		}
		return sb.append(p_str).toString();
	}

	/**
	 * Chaîne transformée pour une comparaison : en minuscules (options 1 ou 4), sans accents (option 16),
	 * sans ponctuation (option 64).
	 */
	public static String normalize(String p_str, int p_nOptions, int p_nReserve)
	{
		String s = p_str == null ? "" : p_str;
		if ((p_nOptions & 16) != 0)
		{
			s = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		}
		if ((p_nOptions & 5) != 0)
		{
			s = s.toLowerCase(Locale.ROOT);
		}
		if ((p_nOptions & 64) != 0)
		{
			s = s.replaceAll("\\p{P}", "");
		}
		return s;
	}

	/**
	 * @return vrai si la chaîne s'écrit comme un nombre
	 */
	public static boolean estNombre(String p_str)
	{
		return NameResolver.estNombre(p_str);
	}

	/**
	 * Expression régulière d'un filtre à jokers (* et ?) ; la chaîne entière doit correspondre si demandé.
	 */
	public static String wildcardToRegex(String p_strFiltre, boolean p_bEntier)
	{
		StringBuilder sb = new StringBuilder(p_bEntier ? "^" : "");
		for (int i = 0; i < p_strFiltre.length(); i++)
		{
			char c = p_strFiltre.charAt(i);
			if (c == '*')
			{
				sb.append(".*");
			}
			else if (c == '?')
			{
				sb.append('.');
			}
			else
			{
				sb.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return sb.append(p_bEntier ? "$" : "").toString();
	}

	/**
	 * Extension d'un nom de fichier, sans le point ; un nom sans point est déjà une extension ("png").
	 */
	public static String getFileExtension(String p_strFichier)
	{
		int nPoint = p_strFichier.lastIndexOf('.');
		int nSep = Math.max(p_strFichier.lastIndexOf('/'), p_strFichier.lastIndexOf('\\'));
		return p_strFichier.substring(Math.max(nPoint, nSep) + 1);
	}

	/**
	 * Identifiant aléatoire de la longueur donnée (chiffres hexadécimaux).
	 */
	public static String generateIdentifier(int p_nLongueur)
	{
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder(p_nLongueur);
		for (int i = 0; i < p_nLongueur; i++)
		{
			sb.append(Character.forDigit(random.nextInt(16), 16));
		}
		return sb.toString();
	}

	/**
	 * @return le nom d'un fichier de données d'après son chemin : sans répertoire ni extension
	 */
	public static String toFileName(String p_strChemin)
	{
		String strNom = p_strChemin.substring(Math.max(p_strChemin.lastIndexOf('/'), p_strChemin.lastIndexOf('\\')) + 1);
		int nPoint = strNom.lastIndexOf('.');
		return nPoint > 0 ? strNom.substring(0, nPoint) : strNom;
	}
}
