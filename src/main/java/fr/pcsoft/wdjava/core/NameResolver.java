package fr.pcsoft.wdjava.core;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import android.util.Base64;

import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDHeure;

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

	/** Rang du langage (à partir de 1) d'un indice Java (à partir de 0) */
	public static int indexToRank(int nIndice)
	{
		return nIndice + 1;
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
		BigDecimal valeur = BigDecimal.valueOf(dValeur).setScale(nDecimales, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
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

	// ------------------------------------------------------------------ valeurs SOAP : dates, heures, durées, base 64

	/** Date "AAAAMMJJ" au format xsd:date "AAAA-MM-JJ" */
	public static String toSoapDate(WDDate date)
	{
		String s = date.getString();
		return s.length() < 8 ? "" : s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8);
	}

	/** Date et heure "AAAAMMJJHHMMSSmmm" au format xsd:dateTime "AAAA-MM-JJTHH:MM:SS.mmm" */
	public static String toSoapDateHeure(WDDateHeure dateHeure)
	{
		if (dateHeure.getString().length() < 8)
		{
			return "";
		}
		String s = (dateHeure.getString() + "000000000").substring(0, 17);
		return s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8) + "T" + s.substring(8, 10) + ":" + s.substring(10, 12) + ":" + s.substring(12, 14) + "." + s.substring(14, 17);
	}

	/** Heure "HHMMSSCC" au format xsd:time "HH:MM:SS.CC0" */
	public static String toXsdTime(WDHeure heure)
	{
		String s = heure.getString();
		if (s.length() < 4)
		{
			return "";
		}
		s = (s + "00000000").substring(0, 8);
		return s.substring(0, 2) + ":" + s.substring(2, 4) + ":" + s.substring(4, 6) + "." + s.substring(6, 8) + "0";
	}

	/** Date UTC d'un instant, "AAAAMMJJ" */
	public static String convertToDate(Date date)
	{
		return formatUtc(date, "yyyyMMdd");
	}

	/** Date et heure UTC d'un instant, "AAAAMMJJHHMMSSmmm" */
	public static String convertToDateHeure(Date date)
	{
		return formatUtc(date, "yyyyMMddHHmmssSSS");
	}

	/** Heure UTC d'un instant, "HHMMSSCC" */
	public static String timeFromDate(Date date)
	{
		return formatUtc(date, "HHmmssSSS").substring(0, 8);
	}

	private static String formatUtc(Date date, String strFormat)
	{
		SimpleDateFormat format = new SimpleDateFormat(strFormat, Locale.ROOT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	/** Lit une date xsd:date (ou la date d'un xsd:dateTime) "AAAA-MM-JJ..." dans date */
	public static WDDate parseDate(String texte, WDDate date)
	{
		String s = texte.trim();
		date.setValeur(s.length() < 10 ? "" : s.substring(0, 4) + s.substring(5, 7) + s.substring(8, 10));
		return date;
	}

	/** Lit une heure xsd:time "HH:MM:SS[.fff]" dans heure ("HHMMSSCC") */
	public static WDHeure parseTime(String texte, WDHeure heure)
	{
		heure.setValeur(lireHeure(texte.trim()));
		return heure;
	}

	/** Lit une date et heure xsd:dateTime "AAAA-MM-JJTHH:MM:SS[.fff]" dans dateHeure */
	public static WDDateHeure parseDateHeure(String texte, WDDateHeure dateHeure)
	{
		String s = texte.trim();
		int t = s.indexOf('T');
		dateHeure.setValeur(parseDate(s, new WDDate()).getString() + (t < 0 ? "000000000" : lireHeure(s.substring(t + 1))));
		return dateHeure;
	}

	private static String lireHeure(String s)
	{
		if (s.length() < 8)
		{
			return "";
		}
		String ms = "000";
		if (s.length() > 9 && s.charAt(8) == '.')
		{
			int fin = 9;
			while (fin < s.length() && Character.isDigit(s.charAt(fin)))
			{
				fin++;
			}
			ms = (s.substring(9, fin) + "000").substring(0, 3);
		}
		return s.substring(0, 2) + s.substring(3, 5) + s.substring(6, 8) + ms;
	}

	/** Un calendrier grégorien à la date et à l'heure courantes */
	public static GregorianCalendar newCalendar()
	{
		return new GregorianCalendar();
	}

	/**
	 * Lit une date écrite selon un masque de chiffres (AAAA ou AA, MM, JJ ; les autres caractères sont des
	 * séparateurs, à la même place dans le texte) ; "AAAAMMJJ", vide si le texte ne suit pas le masque.
	 */
	public static String parseDateString(String texte, String masque)
	{
		int[] valeurs = new int[3];
		for (int i = 0, n; i < masque.length(); i += n)
		{
			char c = masque.charAt(i);
			for (n = 1; i + n < masque.length() && masque.charAt(i + n) == c; n++)
			{
			}
			int nPart = "AMJ".indexOf(c);
			if (nPart >= 0)
			{
				if (i + n > texte.length() || !texte.substring(i, i + n).matches("\\d+"))
				{
					return "";
				}
				valeurs[nPart] = Integer.parseInt(texte.substring(i, i + n));
				if (nPart == 0 && n == 2)
				{
					valeurs[0] += 2000;
				}
			}
		}
		return new WDDate(valeurs[0], valeurs[1], valeurs[2]).getString();
	}

	/** Une valeur vue comme date ("AAAAMMJJ", les 8 premiers caractères) */
	public static WDDate toDate(WDObjet valeur, boolean bAccepteVide, boolean bAccepteDateHeure)
	{
		String s = valeur.getString();
		return new WDDate(s.length() > 8 ? s.substring(0, 8) : s);
	}

	/** Une valeur vue comme date et heure ("AAAAMMJJHHMMSSmmm") */
	public static WDDateHeure toDateHeure(WDObjet valeur, boolean bAccepteVide, boolean bAccepteDate)
	{
		return new WDDateHeure(valeur.getString());
	}

	/** Une valeur vue comme heure ("HHMMSSCC") */
	public static WDHeure toHeure(WDObjet valeur, boolean bAccepteVide)
	{
		return new WDHeure(valeur.getString());
	}

	/** Une valeur vue comme durée : une durée, sinon un nombre de millisecondes */
	public static WDDuree toDuree(WDObjet valeur)
	{
		return valeur instanceof WDDuree ? (WDDuree) valeur : new WDDuree(valeur.getLong());
	}

	/** Un entier écrit sur nChiffres chiffres au moins (zéros devant) */
	public static String formatInteger(int nValeur, int nChiffres)
	{
		StringBuilder sb = new StringBuilder(String.valueOf(nValeur));
		while (sb.length() < nChiffres)
		{
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/** Le contenu d'un texte en base 64, un caractère par octet */
	public static String convertString(String strBase64)
	{
		return new String(Base64.decode(strBase64.trim(), Base64.DEFAULT), StandardCharsets.ISO_8859_1);
	}

	/** Les octets d'une chaîne, un octet par caractère */
	public static byte[] stringToBytes(String s)
	{
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * Nom physique (table, fichier) d'un nom logique : sans accent, les caractères autres que lettres,
	 * chiffres, '_' et '.' remplacés par '_'.
	 */
	public static String formaterNomPhysique(String strNomLogique, String strRepertoire)
	{
		return sansAccent(strNomLogique.trim()).replaceAll("[^A-Za-z0-9_.]", "_");
	}

	/** Heure locale d'une valeur lue dans une base, au format du langage (HHMMSS) */
	public static String toTimeValue(Date valeur)
	{
		return new SimpleDateFormat("HHmmss", Locale.ROOT).format(valeur);
	}

	/** Date locale d'une valeur lue dans une base, au format du langage (AAAAMMJJ) */
	public static String toDateValue(Date valeur)
	{
		return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(valeur);
	}

	/** Date-heure locale d'une valeur lue dans une base, au format du langage (AAAAMMJJHHMMSS) */
	public static String toDateTimeValue(Date valeur)
	{
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(valeur);
	}

	/** Horodatage local au format du langage (AAAAMMJJHHMMSSmmm) : noms des photos et des vidéos */
	public static String formatTimestamp(Date valeur)
	{
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ROOT).format(valeur);
	}

	/**
	 * @return l'indice affiché au développeur (à partir de 1) d'un indice interne (à partir de 0)
	 */
	public static int toDisplayIndex(int p_nIndice)
	{
		return p_nIndice + 1;
	}
}
