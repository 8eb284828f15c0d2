package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * L'activité Android au premier plan (celle de la fenêtre en cours, ou l'écran de lancement).
 */
public final class CurrentActivity
{
	private static WeakReference<Activity> s_activite = new WeakReference<Activity>(null);

	private CurrentActivity()
	{
	}

	/**
	 * Appelé par les activités du framework quand elles passent au premier plan.
	 */
	public static void setActivity(Activity p_activite)
	{
		s_activite = new WeakReference<Activity>(p_activite);
	}

	/**
	 * @return l'activité au premier plan, ou null si aucune n'est encore créée (ou si elle est terminée)
	 */
	public static Activity getActivity()
	{
		Activity activite = s_activite.get();
		return activite != null && !activite.isFinishing() ? activite : null;
	}
}
