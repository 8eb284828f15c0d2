package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContexteFactory;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Fonctions de gestion des fenêtres.
 */
public class WDAPIFenetre_Commun
{
	/**
	 * FenEtat : l'état d'une fenêtre désignée par son nom, {@link WDFenetre#ETAT_ACTIF} si elle est ouverte,
	 * {@link WDFenetre#ETAT_INEXISTANT} si elle n'est pas ouverte ou si le projet n'a pas de fenêtre de ce nom.
	 */
	public static WDObjet fenEtat(WDObjet p_nomFenetre)
	{
		WDContexte contexte = ContexteFactory.create("FEN_ETAT");
		try
		{
			WDFenetre fenetre = WDFenetre.rechercherFenetreOuverte(p_nomFenetre.getString());
			return new WDEntier4(fenetre != null ? fenetre.getEtat() : WDFenetre.ETAT_INEXISTANT);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Ferme : ferme la fenêtre en cours.
	 */
	public static void ferme()
	{
		WDContexte contexte = ContexteFactory.create("FERME");
		try
		{
			WDFenetre fenetre = WDAppelContexte.getContexte().getCurrentWindow();
			if (fenetre != null)
			{
				fenetre.fermer();
			}
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * OuvreFille : ouvre une fenêtre au-dessus de la fenêtre en cours, sans attendre sa fermeture.
	 */
	public static void ouvreFille(WDFenetre p_fenetre)
	{
		WDContexte contexte = ContexteFactory.create("OUVRE_FILLE");
		try
		{
			p_fenetre.ouvrir();
		}
		finally
		{
			contexte.release();
		}
	}
}
