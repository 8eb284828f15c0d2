package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.NameResolver;

import java.util.Locale;

/**
 * Reconnaissance d'un pays donné par son code ISO 3166 (2 ou 3 lettres) ou par son nom (anglais,
 * français ou langue du système), sans tenir compte de la casse ni des accents.
 */
public final class CountryParser
{
	private CountryParser()
	{
	}

	/**
	 * @return {nom du pays dans la langue du système, code ISO de 2 lettres}, ou null si ce n'est pas un pays
	 */
	public static String[] parse(String p_strPays)
	{
		String strRecherche = normaliser(p_strPays);
		for (String strIso : Locale.getISOCountries())
		{
			Locale pays = new Locale("", strIso);
			if (strIso.equals(strRecherche) || pays.getISO3Country().equals(strRecherche)
					|| normaliser(pays.getDisplayCountry(Locale.ENGLISH)).equals(strRecherche)
					|| normaliser(pays.getDisplayCountry(Locale.FRENCH)).equals(strRecherche)
					|| normaliser(pays.getDisplayCountry()).equals(strRecherche))
			{
				return new String[] {pays.getDisplayCountry(), strIso};
			}
		}
		return null;
	}

	private static String normaliser(String s)
	{
		return NameResolver.sansAccent(s).toUpperCase(Locale.ROOT).trim();
	}
}
