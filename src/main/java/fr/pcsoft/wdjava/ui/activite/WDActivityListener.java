package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Ecouteur des événements de l'activité d'une fenêtre ; chaque méthode ne fait rien par défaut.
 */
public abstract class WDActivityListener
{
	public void onPause(Activity activity)
	{
	}

	public void onFinish(Activity activity)
	{
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig)
	{
	}
}
