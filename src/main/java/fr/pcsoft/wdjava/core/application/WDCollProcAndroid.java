package fr.pcsoft.wdjava.core.application;

import android.app.Activity;

/**
 * Collection de procédures d'un projet Android : accès à l'activité en cours.
 */
public abstract class WDCollProcAndroid extends WDCollProc
{
	/** Activité au premier plan, ou null */
	public static Activity getActiviteEnCours()
	{
		return AppContext.getInstance().getActiviteEnCours();
	}
}
