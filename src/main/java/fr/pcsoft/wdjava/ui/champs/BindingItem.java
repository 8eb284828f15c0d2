package fr.pcsoft.wdjava.ui.champs;

/**
 * Elément (ligne) d'un champ lié à une source de données.
 */
public interface BindingItem
{
	/**
	 * Indice de l'élément dans le champ.
	 */
	void setPosition(int p_nIndice, boolean p_bNotifier);
}
