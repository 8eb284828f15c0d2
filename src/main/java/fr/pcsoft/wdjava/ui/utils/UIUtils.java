package fr.pcsoft.wdjava.ui.utils;

import fr.pcsoft.wdjava.thread.ThreadUtils;

/**
 * Attente d'un traitement du thread principal.
 */
public final class UIUtils
{
	private UIUtils()
	{
	}

	/**
	 * Laisse le thread principal traiter ses messages : hors du thread principal, le thread appelant lui laisse
	 * la main un instant.
	 */
	public static void processEvents()
	{
		if (!ThreadUtils.isUIThread())
		{
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}
}
