package fr.pcsoft.wdjava.ui.utils;

import android.app.Activity;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.ui.activite.CurrentActivity;

/**
 * Affichage de l'écran.
 */
public final class DisplayUtils
{
	private DisplayUtils()
	{
	}

	/**
	 * Demande que l'écran de l'activité au premier plan soit redessiné.
	 */
	public static void refresh()
	{
		Activity activite = CurrentActivity.getActivity();
		if (activite != null)
		{
			activite.getWindow().getDecorView().invalidate();
		}
	}

	/**
	 * @return la densité de l'écran en points par pouce
	 */
	public static int getDensityDpi()
	{
		return AppContext.getInstance().getContext().getResources().getDisplayMetrics().densityDpi;
	}
}
