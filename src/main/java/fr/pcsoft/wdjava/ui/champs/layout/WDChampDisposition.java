package fr.pcsoft.wdjava.ui.champs.layout;

import android.view.ViewGroup;

/**
 * Champ disposition : range ses cellules les unes à côté des autres (mode 0, horizontal) ou les unes sous les
 * autres (mode 1, vertical).
 */
public class WDChampDisposition
{
	public static final int DISPOSITION_HORIZONTALE = 0;
	public static final int DISPOSITION_VERTICALE = 1;

	private final ViewGroup m_conteneur;
	private final int m_nModeDisposition;

	public WDChampDisposition(ViewGroup p_conteneur, int p_nModeDisposition)
	{
		m_conteneur = p_conteneur;
		m_nModeDisposition = p_nModeDisposition;
	}

	/**
	 * @return 0 si les cellules sont disposées horizontalement, 1 si elles le sont verticalement
	 */
	public int getLayoutMode()
	{
		return m_nModeDisposition;
	}

	/**
	 * Adapte la taille du champ à celle de ses cellules.
	 */
	public void adaptSize()
	{
		m_conteneur.requestLayout();
	}
}
