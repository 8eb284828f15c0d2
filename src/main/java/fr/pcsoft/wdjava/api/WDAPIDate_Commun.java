package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineU;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fonctions de dates et d'heures. Une date est une chaîne "AAAAMMJJ", une heure une chaîne "HHMMSSCC".
 */
public class WDAPIDate_Commun
{
	/**
	 * @return la date du jour ("AAAAMMJJ")
	 */
	public static WDObjet dateSys()
	{
		return new WDChaineU(new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()));
	}

	/**
	 * @return l'heure actuelle ("HHMMSSCC")
	 */
	public static WDObjet heureSys()
	{
		long nMaintenant = System.currentTimeMillis();
		String sHeure = new SimpleDateFormat("HHmmss", Locale.ROOT).format(new Date(nMaintenant));
		return new WDChaineU(sHeure + String.format(Locale.ROOT, "%02d", (nMaintenant % 1000) / 10));
	}

	/**
	 * @return vrai si la valeur est une date "AAAAMMJJ" qui existe
	 */
	public static WDObjet dateValide(final WDObjet p_date)
	{
		String sDate = p_date.getString();
		if (!sDate.matches("\\d{8}"))
		{
			return new WDBooleen(false);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
		format.setLenient(false);
		try
		{
			format.parse(sDate);
			return new WDBooleen(true);
		}
		catch (ParseException e)
		{
			return new WDBooleen(false);
		}
	}

	/**
	 * Met une heure "HHMMSSCC" en forme : dans le masque, HH, MM, SS et CC sont remplacés par les heures, minutes,
	 * secondes et centièmes.
	 */
	public static WDObjet heureVersChaine(final WDObjet p_heure, final String p_sMasque)
	{
		String sHeure = (p_heure.getString() + "00000000").substring(0, 8);
		String sResultat = p_sMasque.replace("HH", sHeure.substring(0, 2)).replace("MM", sHeure.substring(2, 4))
			.replace("SS", sHeure.substring(4, 6)).replace("CC", sHeure.substring(6, 8));
		return new WDChaineU(sResultat);
	}
}
