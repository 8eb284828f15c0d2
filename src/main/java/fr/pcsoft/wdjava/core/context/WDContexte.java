package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Contexte d'exécution d'une fonction du langage ou de l'événement d'un élément : ce qu'il voit de l'application,
 * comme la fenêtre en cours.
 */
public class WDContexte
{
	private final int m_nEvenement;
	private final UIElement m_element;
	private WDErreurNonFatale m_erreurNonFatale = null;
	private final CallbackManager m_callbackManager = new CallbackManager();
	private final java.util.ArrayDeque<Integer> m_modes = new java.util.ArrayDeque<Integer>();

	/**
	 * @param p_nEvenement l'événement d'un élément que le contexte exécute (0 pour une fonction)
	 * @param p_element l'élément de cet événement
	 */
	WDContexte(int p_nEvenement, UIElement p_element)
	{
		m_nEvenement = p_nEvenement;
		m_element = p_element;
	}

	/**
	 * @return la fenêtre en cours de l'application (la dernière ouverte), null si aucune n'est ouverte
	 */
	public WDFenetre getCurrentWindow()
	{
		return WDFenetre.getFenetreEnCours();
	}

	/**
	 * @return vrai si l'événement donné de l'élément est en cours d'exécution (sur ce thread)
	 */
	public boolean isEventRunning(int p_nEvenement, UIElement p_element)
	{
		return WDAppelContexte.isEvenementEnCours(p_nEvenement, p_element);
	}

	boolean isEvenement(int p_nEvenement, UIElement p_element)
	{
		return m_nEvenement == p_nEvenement && m_element == p_element;
	}

	/**
	 * @return l'élément dont l'événement s'exécute dans ce contexte, null pour une fonction
	 */
	public UIElement getCurrentElement()
	{
		return m_element;
	}

	/**
	 * @return le projet de l'application, null s'il n'est pas encore créé
	 */
	public WDProjet getProjet()
	{
		return AppContext.getInstance().getProjet();
	}

	/**
	 * @return les rappels enregistrés dans ce contexte
	 */
	public CallbackManager getCallbackManager()
	{
		return m_callbackManager;
	}

	/**
	 * Rappels (traitements du code généré) qu'un élément enregistre pour les appeler plus tard.
	 */
	public static class CallbackManager
	{
		private final java.util.List<WDCallback> m_rappels = new java.util.ArrayList<WDCallback>();

		public void registerCallback(WDCallback p_rappel)
		{
			if (p_rappel != null && !m_rappels.contains(p_rappel))
			{
				m_rappels.add(p_rappel);
			}
		}
	}

	/**
	 * Mémorise l'erreur non fatale signalée pendant l'exécution de ce contexte.
	 */
	public void setNonFatalError(WDErreurNonFatale p_erreur)
	{
		m_erreurNonFatale = p_erreur;
	}

	/**
	 * @param p_bEffacer vrai pour oublier l'erreur après ce test
	 * @return vrai si une erreur non fatale a été signalée pendant l'exécution de ce contexte
	 */
	public boolean hasNonFatalError(boolean p_bEffacer)
	{
		boolean bErreur = m_erreurNonFatale != null;
		if (p_bEffacer)
		{
			m_erreurNonFatale = null;
		}
		return bErreur;
	}

	/**
	 * @return la dernière erreur non fatale signalée pendant l'exécution de ce contexte, null sinon
	 */
	public WDErreurNonFatale getNonFatalError()
	{
		return m_erreurNonFatale;
	}

	/**
	 * @return la file des événements à lancer après celui de ce contexte, null pour le contexte d'une fonction
	 */
	public EventQueue getEventQueue()
	{
		return m_element instanceof WDChamp ? new EventQueue((WDChamp) m_element) : null;
	}

	/**
	 * Evénements d'un champ lancés sur le thread principal après l'événement en cours.
	 */
	public static class EventQueue
	{
		private final WDChamp m_champ;

		EventQueue(WDChamp p_champ)
		{
			m_champ = p_champ;
		}

		public void enqueue(final int p_nEvenement)
		{
			ThreadUtils.runLater(new Runnable() {
				@Override
				public void run()
				{
					m_champ.appelPCode(p_nEvenement);
				}
			});
		}
	}

	/**
	 * Début d'un mode de traitement sur un élément (le remplissage d'un champ liste...), jusqu'à {@link #endMode()}.
	 */
	public void beginMode(int p_nMode, UIElement p_element)
	{
		m_modes.push(p_nMode);
	}

	public void endMode()
	{
		m_modes.poll();
	}

	/**
	 * @return vrai si le mode de traitement donné est en cours dans ce contexte
	 */
	public boolean checkOption(int p_nMode, Object p_param)
	{
		return m_modes.contains(p_nMode);
	}

	/**
	 * Fin de la fonction : le contexte de l'appelant redevient le contexte en cours.
	 */
	public void release()
	{
		WDAppelContexte.terminer(this);
	}
}
