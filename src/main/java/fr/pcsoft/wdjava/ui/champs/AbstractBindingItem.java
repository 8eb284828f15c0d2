package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Elément d'un champ liste lié : le texte affiché, la valeur mémorisée, son indice dans le champ et la
 * position (mémorisée par le moteur HF) de l'enregistrement dont il est lu.
 */
public abstract class AbstractBindingItem implements BindingItem
{
	protected final String m_strTexte;
	protected WDObjet m_valeurMemorisee;
	protected int m_nIndice = -1;
	protected int m_nPositionEnreg = -1;

	protected AbstractBindingItem(String p_strTexte, WDObjet p_valeurMemorisee)
	{
		m_strTexte = p_strTexte;
		m_valeurMemorisee = p_valeurMemorisee;
	}

	@Override
	public void setPosition(int p_nIndice, boolean p_bNotifier)
	{
		m_nIndice = p_nIndice;
	}

	/**
	 * Position de l'enregistrement de l'élément.
	 */
	public void setParent(int p_nPositionEnreg)
	{
		m_nPositionEnreg = p_nPositionEnreg;
	}

	public final String getTexte()
	{
		return m_strTexte;
	}

	public final WDObjet getValeurMemorisee()
	{
		return m_valeurMemorisee;
	}
}
