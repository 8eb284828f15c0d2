package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Elément d'un champ liste lu depuis un enregistrement d'un fichier de données.
 */
public class RecordBindingItem extends AbstractBindingItem
{
	public RecordBindingItem(String p_strTexte, WDObjet p_valeurMemorisee)
	{
		super(p_strTexte, p_valeurMemorisee);
	}

	public final int getRecordPosition()
	{
		return m_nPositionEnreg;
	}

	/**
	 * L'élément représente l'enregistrement de la position donnée.
	 */
	public final void setState(int p_nPositionEnreg)
	{
		setParent(p_nPositionEnreg);
	}
}
