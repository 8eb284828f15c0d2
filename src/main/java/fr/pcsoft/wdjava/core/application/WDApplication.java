package fr.pcsoft.wdjava.core.application;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Application en cours : le contexte Android de l'application et la langue de ses messages.
 */
public abstract class WDApplication extends ContextWrapper
{
	private int m_nLangue = 0;

	protected WDApplication(Context contexte)
	{
		super(contexte);
	}

	/** Langue en cours (indice dans les langues du projet) */
	public int getLangue()
	{
		return m_nLangue;
	}

	/** Changement de la langue de l'application */
	public void onLangueModifiee(int nLangue)
	{
		m_nLangue = nLangue;
		fr.pcsoft.wdjava.core.types.WDChaineMultilangue.setLangue(nLangue);
	}
}
