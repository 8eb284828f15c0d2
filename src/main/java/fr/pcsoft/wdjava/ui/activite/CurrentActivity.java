package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.application.AppContext;

/**
 * L'activité Android au premier plan (celle de la fenêtre en cours, ou l'écran de lancement), suivie par le
 * contexte de l'application.
 */
public final class CurrentActivity
{
	private CurrentActivity()
	{
	}

	/**
	 * @return l'activité au premier plan, ou null si aucune n'est créée (ou si elle se termine)
	 */
	public static Activity getActivity()
	{
		Activity activite = AppContext.getInstance().getActiviteEnCours();
		return activite != null && !activite.isFinishing() ? activite : null;
	}

	/**
	 * @return l'activité au premier plan, sinon le contexte de l'application
	 */
	public static android.content.Context getContext()
	{
		Activity activite = getActivity();
		return activite != null ? activite : AppContext.getInstance().getContext();
	}

	/**
	 * Lance une activité depuis ce contexte (hors d'une activité, dans une nouvelle tâche)
	 */
	public static void startActivity(Intent intent, Context contexte)
	{
		if (!(contexte instanceof Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		contexte.startActivity(intent);
	}
}
