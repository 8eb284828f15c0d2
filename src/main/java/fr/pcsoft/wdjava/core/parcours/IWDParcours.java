package fr.pcsoft.wdjava.core.parcours;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Parcours (POUR TOUT) d'une source d'éléments.
 */
public interface IWDParcours {

	/**
	 * Passe à l'élément suivant.
	 *
	 * @return <code>true</code> s'il existe, <code>false</code> en fin de parcours.
	 */
	public boolean testParcours();

	/**
	 * Termine le parcours (fin de boucle ou sortie anticipée).
	 */
	public void finParcours();

	public Object getElementCourant();

	public int getIndex();

	public WDObjet getSource();

	public WDObjet getVariableParcours();

	public void release();

	public void reset();
}
