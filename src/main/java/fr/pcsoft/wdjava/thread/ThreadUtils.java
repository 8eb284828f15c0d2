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

	/** Vrai si le thread courant est le thread principal */
	public static boolean isUIThread()
	{
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/** Exécute le code sur le thread principal : tout de suite depuis ce thread, sinon dès que possible */
	public static void runOnUIThread(Runnable r)
	{
		if (isUIThread())
		{
			r.run();
		}
		else
		{
			getMainHandler().post(r);
		}
	}

	/** Exécute le code plus tard sur le thread principal */
	public static void runLater(Runnable r)
	{
		getMainHandler().post(r);
	}

	/** Prépare une file de messages pour le thread courant s'il n'en a pas */
	public static void prepareLooper()
	{
		if (Looper.myLooper() == null)
		{
			Looper.prepare();
		}
	}
}
