package fr.pcsoft.wdjava.core.context;

/**
 * Crée le contexte (nommé par la fonction, avec ses options d'exécution) d'une fonction du langage au début de son exécution ; la fonction le libère à la fin
 * ({@link WDContexte#release()}).
 */
public final class ContexteFactory
{
	private ContexteFactory()
	{
	}

	public static WDContexte create(String p_strNomFonction)
	{
		return createWithFlags(p_strNomFonction, 0);
	}

	public static WDContexte createWithFlags(String p_strNomFonction, int p_nOptions)
	{
		WDContexte contexte = new WDContexte();
		WDAppelContexte.commencer(contexte);
		return contexte;
	}
}
