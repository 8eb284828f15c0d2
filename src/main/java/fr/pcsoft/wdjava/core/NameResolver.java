package fr.pcsoft.wdjava.core;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;

/**
 * Conversions de noms et de valeurs élémentaires : noms de procédures et de ressources,
 * lecture des nombres écrits en chaîne, chaînes en octets.
 */
public final class NameResolver
{
	private NameResolver()
	{
	}

	/**
	 * Nom Java d'un élément : le préfixe suivi du nom sans accent dont la première lettre est en
	 * minuscule ("GèreNotifications", "fWD_" -> "fWD_gereNotifications"). Un nom qui porte déjà
	 * le préfixe est rendu tel quel.
	 */
	public static String addPrefix(String strNom, String strPrefixe)
	{
		if (strNom.startsWith(strPrefixe))
		{
			return strNom;
		}
		String s = sansAccent(strNom);
		if (!s.isEmpty())
		{
			s = Character.toLowerCase(s.charAt(0)) + s.substring(1);
		}
		return strPrefixe + s;
	}

	/** Retire les accents (et cédilles) d'une chaîne */
	public static String sansAccent(String s)
	{
		String n = Normalizer.normalize(s, Normalizer.Form.NFD);
		StringBuilder sb = new StringBuilder(n.length());
		for (int i = 0; i < n.length(); i++)
		{
			char c = n.charAt(i);
			if (Character.getType(c) != Character.NON_SPACING_MARK)
			{
				sb.append(c);
			}
		}
		return Normalizer.normalize(sb, Normalizer.Form.NFC);
	}

	/** Nom du type de code donné (messages d'erreur) */
	public static String resolveName(int nType)
	{
		return ConversionUtils.getTypeName(nType);
	}

	/**
	 * Nom de ressource Android d'un fichier : sans chemin ni extension, en minuscules, les caractères
	 * interdits remplacés par '_'. strSuffixe (facultatif) est ajouté au nom.
	 */
	public static String toResourceName(String strFichier, String strSuffixe)
	{
		String s = strFichier.replace('\\', '/');
		s = s.substring(s.lastIndexOf('/') + 1);
		int nPoint = s.lastIndexOf('.');
		if (nPoint > 0)
		{
			s = s.substring(0, nPoint);
		}
		s = sansAccent(s).toLowerCase();
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			sb.append((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' ? c : '_');
		}
		if (sb.length() == 0 || Character.isDigit(sb.charAt(0)))
		{
			sb.insert(0, '_');
		}
		if (strSuffixe != null)
		{
			sb.append(strSuffixe);
		}
		return sb.toString();
	}

	/** Vrai si la chaîne s'écrit comme un nombre (espaces autour admis, virgule décimale admise) */
	public static boolean estNombre(String s)
	{
		if (s == null)
		{
			return false;
		}
		s = s.trim();
		return !s.isEmpty() && s.matches("[+-]?(\\d+([.,]\\d*)?|[.,]\\d+)([eE][+-]?\\d+)?");
	}

	/** Valeur d'un nombre écrit en chaîne ; 0 si la chaîne n'est pas un nombre */
	public static double parseDouble(String s)
	{
		if (!estNombre(s))
		{
			return 0;
		}
		return Double.parseDouble(s.trim().replace(',', '.'));
	}

	public static long parseLong(String s)
	{
		try
		{
			return Long.parseLong(s.trim());
		}
		catch (NumberFormatException | NullPointerException e)
		{
			return (long) parseDouble(s);
		}
	}

	public static int parseInt(String s)
	{
		return (int) parseLong(s);
	}

	/** Entier d'une chaîne (0 si ce n'en est pas un) */
	public static int toInt(String s)
	{
		return parseInt(s);
	}

	/** Booléen écrit en chaîne : "1", "true"/"vrai" (sans casse) ou un nombre non nul */
	public static boolean parseBoolean(String s)
	{
		if (s == null)
		{
			return false;
		}
		s = s.trim();
		if (estNombre(s))
		{
			return parseDouble(s) != 0;
		}
		return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("vrai");
	}

	/** Octets d'une chaîne en ANSI (ISO-8859-1) */
	public static byte[] toBytes(String s)
	{
		return s == null ? new byte[0] : s.getBytes(StandardCharsets.ISO_8859_1);
	}

	/** Octets d'une chaîne dans le jeu de caractères donné */
	public static byte[] getBytes(String s, String strCharset)
	{
		return s.getBytes(Charset.forName(strCharset));
	}

	/** Chaîne des octets lus en ANSI (ISO-8859-1) */
	public static String bytesToString(byte[] tab)
	{
		return tab == null ? "" : new String(tab, StandardCharsets.ISO_8859_1);
	}

	/** Nombre écrit avec au plus nDecimales décimales, sans zéro inutile ("12.5", "3") */
	public static String formatNumber(double dValeur, int nDecimales)
	{
		BigDecimal valeur = new BigDecimal(dValeur).setScale(nDecimales, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
		return valeur.signum() == 0 ? "0" : valeur.toPlainString();
	}

	/** Indice de série écrit dans une chaîne (bulles d'aide à plusieurs séries), -1 s'il est invalide */
	public static int parseSeriesIndex(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}
}
