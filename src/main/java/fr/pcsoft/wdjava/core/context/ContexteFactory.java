package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.UIElement;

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
		// Chaque fonction commence sans erreur détectée (ErreurDétectée)
		WDObjet.ErreurDetectee.setValeur(false);
		return commencer(new WDContexte(0, null));
	}

	/**
	 * Crée le contexte d'un événement d'un élément (le clic d'un champ...) au début de son traitement.
	 */
	public static WDContexte createForEvent(int p_nEvenement, UIElement p_element)
	{
		return commencer(new WDContexte(p_nEvenement, p_element));
	}

	private static WDContexte commencer(WDContexte p_contexte)
	{
		WDAppelContexte.commencer(p_contexte);
		return p_contexte;
	}
}
