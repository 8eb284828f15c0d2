package fr.pcsoft.wdjava.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.context.ContexteFactory;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.ui.activite.CurrentActivity;

/**
 * Fonctions de dialogue avec l'utilisateur.
 */
public class WDAPIDialogue
{
	/**
	 * Info : affiche un message d'information.
	 */
	public static void info(String p_strMessage)
	{
		afficher("INFO", p_strMessage, android.R.drawable.ic_dialog_info);
	}

	/**
	 * Erreur : affiche un message d'erreur.
	 */
	public static void erreur(String p_strMessage)
	{
		afficher("ERREUR", p_strMessage, android.R.drawable.ic_dialog_alert);
	}

	/**
	 * Montre le message dans une boîte de dialogue (sur le thread de l'interface) au-dessus de la fenêtre en
	 * cours ; sans fenêtre (traitement en tâche de fond), dans une notification brève.
	 */
	private static void afficher(String p_strFonction, final String p_strMessage, final int p_nIcone)
	{
		WDContexte contexte = ContexteFactory.create(p_strFonction);
		try
		{
			Runnable affichage = new Runnable() {
				@Override
				public void run()
				{
					Activity activite = CurrentActivity.getActivity();
					if (activite != null)
					{
						new AlertDialog.Builder(activite).setIcon(p_nIcone).setMessage(p_strMessage)
								.setPositiveButton(android.R.string.ok, null).show();
					}
					else
					{
						Toast.makeText(AppContext.getInstance().getContext(), p_strMessage, Toast.LENGTH_LONG).show();
					}
				}
			};
			if (Looper.myLooper() == Looper.getMainLooper())
			{
				affichage.run();
			}
			else
			{
				new Handler(Looper.getMainLooper()).post(affichage);
			}
		}
		finally
		{
			contexte.release();
		}
	}
}
