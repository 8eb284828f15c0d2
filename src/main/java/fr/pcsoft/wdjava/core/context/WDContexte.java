package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Contexte d'exécution d'une fonction du langage : ce qu'elle voit de l'application, comme la fenêtre en cours.
 */
public class WDContexte
{
	WDContexte()
	{
	}

	/**
	 * @return la fenêtre en cours de l'application (la dernière ouverte), null si aucune n'est ouverte
	 */
	public WDFenetre getCurrentWindow()
	{
		return WDFenetre.getFenetreEnCours();
	}

	/**
	 * Fin de la fonction : le contexte de l'appelant redevient le contexte en cours.
	 */
	public void release()
	{
		WDAppelContexte.terminer(this);
	}
}
