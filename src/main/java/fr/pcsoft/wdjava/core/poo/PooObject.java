package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Base des objets (instances de classes du langage ou du framework) : une copie est un clone membre
 * à membre de l'objet.
 */
public abstract class PooObject extends WDObjet implements Cloneable
{
	@Override
	public WDObjet getClone()
	{
		try
		{
			return (WDObjet) clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public WDObjet getValeur()
	{
		return this;
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	@Override
	public boolean isObjetAPCode()
	{
		return true;
	}
}
