package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.thread.ThreadUtils;

/**
 * Tâche répétée sur le thread principal : {@link #execute()} s'exécute toutes les <code>delai</code> millisecondes
 * jusqu'à {@link #cancel()}.
 */
public abstract class DelayedTask implements Runnable
{
	private final int m_nDelai;
	private boolean m_bEnCours = false;

	public DelayedTask(int p_nDelai)
	{
		m_nDelai = p_nDelai;
	}

	public final boolean isRunning()
	{
		return m_bEnCours;
	}

	public final void start()
	{
		startDelayed(0);
	}

	/**
	 * Première exécution après le délai donné (en millisecondes).
	 */
	public final void startDelayed(int p_nDelai)
	{
		m_bEnCours = true;
		ThreadUtils.getMainHandler().postDelayed(this, p_nDelai);
	}

	public final void cancel()
	{
		ThreadUtils.getMainHandler().removeCallbacks(this);
		if (m_bEnCours)
		{
			m_bEnCours = false;
			onStop();
		}
	}

	@Override
	public final void run()
	{
		if (!m_bEnCours)
			return;
		execute();
		if (m_bEnCours)
			ThreadUtils.getMainHandler().postDelayed(this, m_nDelai);
	}

	public abstract void execute();

	/**
	 * Appelée quand la tâche est arrêtée.
	 */
	protected void onStop()
	{
	}
}
