package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Un élément qui contient une suite d'éléments accessibles par indice (tableau, liste, collection d'un service web).
 */
public interface IWDCollection
{
	/**
	 * @return le nombre d'éléments de la collection
	 */
	long getNbElementTotal();

	/**
	 * @return l'élément d'indice nIndice (à partir de 0)
	 */
	WDObjet getElementByIndice(long nIndice);

	/**
	 * @return la propriété des éléments sur laquelle porte le filtre d'un parcours, ou null pour l'élément lui-même
	 */
	default EWDPropriete getFilterProperty()
	{
		return null;
	}
}
