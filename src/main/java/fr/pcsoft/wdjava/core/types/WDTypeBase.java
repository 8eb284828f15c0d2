package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Base des types avancés (itérateurs, collections...) : des objets qui ne sont pas des valeurs simples.
 */
public abstract class WDTypeBase extends WDObjet
{
	/**
	 * @return l'objet auquel s'adressent les accès quand ce type est un intermédiaire ({@link #isProxy()})
	 */
	public WDObjet getRefProxy()
	{
		return this;
	}

	/**
	 * @return true si le type n'est qu'un intermédiaire vers un autre objet
	 */
	public boolean isProxy()
	{
		return false;
	}

	/**
	 * @return true si le type porte une valeur
	 */
	public boolean hasValue()
	{
		return true;
	}
}
