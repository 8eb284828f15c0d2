package fr.pcsoft.wdjava.core.application;

/**
 * Paramètres de fonctionnement de l'application, par section : la propriété système "&lt;section&gt;.&lt;clef&gt;"
 * (ex : -Ddebug.log.soap=true).
 */
public final class ParametresApplication
{
	/**
	 * Les sections des paramètres.
	 */
	public enum Section
	{
		DEBUG("debug");

		private final String m_strNom;

		Section(String strNom)
		{
			m_strNom = strNom;
		}
	}

	private ParametresApplication()
	{
	}

	/**
	 * Renvoie un paramètre booléen.
	 * @param section La section du paramètre.
	 * @param strClef Le nom du paramètre.
	 * @param bDefaut La valeur quand le paramètre n'est pas défini.
	 */
	public static boolean getBoolean(Section section, String strClef, boolean bDefaut)
	{
		String strValeur = System.getProperty(section.m_strNom + "." + strClef);
		return strValeur == null ? bDefaut : Boolean.parseBoolean(strValeur.trim());
	}
}
