package fr.pcsoft.wdjava.core.context;

import java.util.ArrayDeque;
import java.util.Deque;

import fr.pcsoft.wdjava.ui.UIElement;

/**
 * Les contextes des fonctions et des événements en cours d'exécution, par thread.
 */
public final class WDAppelContexte
{
	private static final ThreadLocal<Deque<WDContexte>> s_pile = new ThreadLocal<Deque<WDContexte>>() {
		@Override
		protected Deque<WDContexte> initialValue()
		{
			return new ArrayDeque<WDContexte>();
		}
	};

	private WDAppelContexte()
	{
	}

	/**
	 * @return le contexte de la fonction en cours d'exécution (celui de l'application hors de toute fonction)
	 */
	public static WDContexte getContexte()
	{
		WDContexte contexte = s_pile.get().peek();
		return contexte != null ? contexte : new WDContexte(0, null);
	}

	static boolean isEvenementEnCours(int p_nEvenement, UIElement p_element)
	{
		for (WDContexte contexte : s_pile.get())
		{
			if (contexte.isEvenement(p_nEvenement, p_element))
			{
				return true;
			}
		}
		return false;
	}

	static void commencer(WDContexte p_contexte)
	{
		s_pile.get().push(p_contexte);
	}

	static void terminer(WDContexte p_contexte)
	{
		s_pile.get().remove(p_contexte);
	}
}
