package fr.pcsoft.wdjava.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Accès au thread principal (thread de l'interface) de l'application.
 */
public final class ThreadUtils
{
	private static Handler s_handlerPrincipal = null;

	private ThreadUtils()
	{
	}

	/**
	 * @return le handler du thread principal, qui exécute les tâches postées sur le thread de l'interface
	 */
	public static synchronized Handler getMainHandler()
	{
		if (s_handlerPrincipal == null)
		{
			s_handlerPrincipal = new Handler(Looper.getMainLooper());
		}
		return s_handlerPrincipal;
	}
}
