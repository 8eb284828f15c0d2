/*
 * Static factories that wrap Java values as language variables, text as WDChaine and an int as
 * WDEntier4; the private constructor blocks instances.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Création des variables du langage depuis le framework.
 */
public final class WDAllocator
{
	private WDAllocator()
	{
	}

	public static WDChaine createString(String strValeur)
	{
		return new WDChaine(strValeur);
	}

	public static WDObjet createInteger(int nValeur)
	{
		return new WDEntier4(nValeur);
	}
}
