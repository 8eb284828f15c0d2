package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;

/**
 * Affichage des erreurs qui n'interrompent pas le traitement.
 */
public final class ErrorDialogs
{
	private ErrorDialogs()
	{
	}

	/**
	 * Affiche l'erreur : son message, puis le détail du message système.
	 */
	public static void showError(StringBuilder sbMessage, String strMessageSysteme)
	{
		WDErreurManager.afficherErreur(new WDException(sbMessage.toString() + strMessageSysteme, strMessageSysteme, 0, null));
	}
}
