package fr.pcsoft.wdjava.core.types;

/**
 * Textes traduits du projet : une valeur par langue du projet, dans l'ordre des langues.
 */
public final class WDChaineMultilangue
{
	/** Indice (à partir de 0) de la langue en cours dans les langues du projet */
	private static int s_nLangue = 0;

	private WDChaineMultilangue()
	{
	}

	/**
	 * Texte de la langue en cours ; le texte de la première langue si celui-ci est vide ou absent.
	 */
	public static String getString(String... tabTextes)
	{
		if (tabTextes.length == 0)
		{
			return "";
		}
		if (s_nLangue >= 0 && s_nLangue < tabTextes.length && tabTextes[s_nLangue] != null && !tabTextes[s_nLangue].isEmpty())
		{
			return tabTextes[s_nLangue];
		}
		return tabTextes[0];
	}

	/** Change la langue en cours (indice dans les langues du projet) */
	public static void setLangue(int nIndiceLangue)
	{
		s_nLangue = nIndiceLangue;
	}
}
