package fr.pcsoft.wdjava.thread;

/**
 * Accès au thread qui exécute le code en cours.
 */
public final class ThreadHelper
{
	private ThreadHelper()
	{
	}

	/** Le thread en cours */
	public static Thread getCurrent()
	{
		return Thread.currentThread();
	}
}
