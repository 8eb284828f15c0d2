package fr.pcsoft.wdjava.core.application;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Application en cours : le contexte Android de l'application et la langue de ses messages.
 */
public abstract class WDApplication extends ContextWrapper
{
	private int m_nLangue = 0;
	private final Parametres m_parametres = new Parametres();

	protected WDApplication(Context contexte)
	{
		super(contexte);
	}

	/** Langue en cours (indice dans les langues du projet) */
	public int getLangue()
	{
		return m_nLangue;
	}

	/** Paramètres de l'application */
	public Parametres getParametres()
	{
		return m_parametres;
	}

	/**
	 * Paramètres de l'application : le fichier de messages WDM éventuel (aucun par défaut).
	 */
	public static class Parametres
	{
		private String m_strFichierWDM = "";

		public String getFichierWDM()
		{
			return m_strFichierWDM;
		}
	}

	/** Changement de la langue des messages du framework */
	public void onLangueModifiee(int nLangue)
	{
		m_nLangue = nLangue;
	}
}
