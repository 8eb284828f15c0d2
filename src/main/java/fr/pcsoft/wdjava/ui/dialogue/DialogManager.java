package fr.pcsoft.wdjava.ui.dialogue;

import fr.pcsoft.wdjava.api.WDAPIDialogue;

/**
 * Boîtes de message du framework.
 */
public final class DialogManager
{
	private static final DialogManager s_instance = new DialogManager();

	private DialogManager()
	{
	}

	public static DialogManager getInstance()
	{
		return s_instance;
	}

	/**
	 * Affiche un message d'information au-dessus de la fenêtre en cours.
	 * @param p_nId identifiant du message
	 * @param p_strMessage le message
	 * @param p_strTitre titre de la boîte (null : sans titre)
	 * @param p_nOptions options d'affichage
	 */
	public void showMessage(int p_nId, String p_strMessage, String p_strTitre, int p_nOptions)
	{
		WDAPIDialogue.info(p_strMessage);
	}
}
