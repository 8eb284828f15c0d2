package fr.pcsoft.wdjava.core.types;

/**
 * Textes traduits du projet : une valeur par langue du projet, dans l'ordre de ses langues. L'application
 * s'exécute dans la langue par défaut du projet, sa première.
 */
public final class WDChaineMultilangue
{
	/** Indice de la langue en cours dans les langues du projet */
	private static final int LANGUE_EN_COURS = 0;

	private WDChaineMultilangue()
	{
	}

	/** Texte de la langue en cours ; le texte de la première langue si celui-ci est vide ou absent */
	public static String getString(String... tabTextes)
	{
		if (tabTextes.length == 0)
		{
			return "";
		}
		if (LANGUE_EN_COURS < tabTextes.length && tabTextes[LANGUE_EN_COURS] != null && !tabTextes[LANGUE_EN_COURS].isEmpty())
		{
			return tabTextes[LANGUE_EN_COURS];
		}
		return tabTextes[0];
	}
}
