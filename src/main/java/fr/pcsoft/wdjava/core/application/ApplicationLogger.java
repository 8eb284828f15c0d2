package fr.pcsoft.wdjava.core.application;

import android.util.Log;

/**
 * Journal de l'application : les anomalies qui ne sont pas des erreurs (un indice hors d'une liste vide...).
 */
public final class ApplicationLogger
{
	private static final String TAG = "WDApplication";

	private ApplicationLogger()
	{
	}

	public static void log(CharSequence p_message, String p_strDetail)
	{
		Log.w(TAG, p_message + p_strDetail);
	}
}
