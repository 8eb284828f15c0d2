package fr.pcsoft.wdjava.core.types;

/**
 * Textes traduits du projet : une valeur par langue du projet, dans l'ordre de ses langues. L'application
 * s'exécute dans la langue par défaut du projet, sa première.
 */
public final class WDChaineMultilangue
{
	private WDChaineMultilangue()
	{
	}

	/** Texte de la langue en cours (la première du projet) */
	public static String getString(String... tabTextes)
	{
		return tabTextes.length == 0 ? "" : tabTextes[0];
	}
}
