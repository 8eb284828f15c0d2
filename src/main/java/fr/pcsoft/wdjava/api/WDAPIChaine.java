package fr.pcsoft.wdjava.api;

import java.nio.charset.StandardCharsets;

import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Fonctions du langage sur les chaînes. Les positions et les rangs commencent à 1.
 */
public class WDAPIChaine
{
	/** Valeur renvoyée par ExtraitChaîne au-delà de la dernière chaîne */
	public static final String EOT = "\u0004";

	/** Remplace toutes les occurrences de strAncien par strNouveau */
	public static WDObjet remplace(WDObjet chaine, WDObjet ancien, WDObjet nouveau)
	{
		String s = chaine.getString();
		String strAncien = ancien.getString();
		return new WDChaineU(strAncien.isEmpty() ? s : s.replace(strAncien, nouveau.getString()));
	}

	/** La chaîne sans ses accents (et cédilles) */
	public static WDObjet sansAccent(WDObjet chaine)
	{
		return new WDChaineU(NameResolver.sansAccent(chaine.getString()));
	}

	/** La chaîne sans les espaces qui la débutent et la terminent */
	public static WDObjet sansEspace(WDObjet chaine)
	{
		String s = chaine.getString();
		int nDebut = 0;
		int nFin = s.length();
		while (nDebut < nFin && s.charAt(nDebut) == ' ')
		{
			nDebut++;
		}
		while (nFin > nDebut && s.charAt(nFin - 1) == ' ')
		{
			nFin--;
		}
		return new WDChaineU(s.substring(nDebut, nFin));
	}

	/** nRang-ième chaîne (à partir de 1) de la chaîne découpée par les tabulations */
	public static WDObjet extraitChaine(WDObjet chaine, int nRang)
	{
		return extraitChaine(chaine, nRang, new WDChaine("\t"));
	}

	/** nRang-ième chaîne (à partir de 1) de la chaîne découpée par le séparateur ; EOT au-delà de la dernière */
	public static WDObjet extraitChaine(WDObjet chaine, int nRang, WDObjet separateur)
	{
		String s = chaine.getString();
		String strSep = separateur.getString();
		int nDebut = 0;
		for (int i = 1; i < nRang; i++)
		{
			int n = strSep.isEmpty() ? -1 : s.indexOf(strSep, nDebut);
			if (n < 0)
			{
				return new WDChaineU(EOT);
			}
			nDebut = n + strSep.length();
		}
		if (nRang < 1)
		{
			return new WDChaineU(EOT);
		}
		int nFin = strSep.isEmpty() ? -1 : s.indexOf(strSep, nDebut);
		return new WDChaineU(s.substring(nDebut, nFin < 0 ? s.length() : nFin));
	}

	/** Les nLongueur derniers caractères */
	public static WDObjet droite(WDObjet chaine, int nLongueur)
	{
		String s = chaine.getString();
		return new WDChaineU(nLongueur >= s.length() ? s : s.substring(s.length() - Math.max(nLongueur, 0)));
	}

	/** Position (à partir de 1) de la première occurrence de la recherche ; 0 si elle est absente */
	public static WDObjet position(WDObjet chaine, WDObjet recherche)
	{
		String strRecherche = recherche.getString();
		return new WDEntier4(strRecherche.isEmpty() ? 0 : chaine.getString().indexOf(strRecherche) + 1);
	}

	/** Nombre de caractères */
	public static WDObjet taille(WDObjet chaine)
	{
		return new WDEntier4(chaine.getString().length());
	}

	/** Caractère de code donné */
	public static WDObjet caract(int nCode)
	{
		return new WDChaineU(String.valueOf((char) nCode));
	}

	/** Chaîne convertie en ANSI (les caractères hors de l'ANSI deviennent '?') */
	public static WDObjet UnicodeVersAnsi(WDObjet chaine)
	{
		return new WDChaineA(chaine.getString());
	}

	/** Chaîne des octets de la valeur lus comme de l'UTF-8 */
	public static WDObjet UTF8VersChaine(WDObjet chaine)
	{
		byte[] tab = chaine.isMemoBinaire() ? chaine.getDonneeBinaire() : chaine.getString().getBytes(StandardCharsets.ISO_8859_1);
		return new WDChaineU(new String(tab, StandardCharsets.UTF_8));
	}
}
