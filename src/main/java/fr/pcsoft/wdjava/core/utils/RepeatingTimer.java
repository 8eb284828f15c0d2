package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.thread.ThreadUtils;

/**
 * Minuterie qui appelle {@link #onTick()} sur le thread principal, toutes les "période" millisecondes, jusqu'à
 * {@link #stop()}. La période peut changer entre deux appels.
 */
public abstract class RepeatingTimer implements Runnable
{
	private int m_nPeriode;
	private boolean m_bEnCours = false;

	/**
	 * @param p_nPeriode période en millisecondes
	 */
	public RepeatingTimer(int p_nPeriode)
	{
		m_nPeriode = p_nPeriode;
	}

	/**
	 * Appelé à chaque période.
	 */
	public abstract void onTick();

	/**
	 * Démarre la minuterie : le premier appel a lieu après le délai donné (en millisecondes).
	 */
	public void start(int p_nDelai)
	{
		m_bEnCours = true;
		ThreadUtils.getMainHandler().removeCallbacks(this);
		ThreadUtils.getMainHandler().postDelayed(this, p_nDelai);
	}

	public void stop()
	{
		m_bEnCours = false;
		ThreadUtils.getMainHandler().removeCallbacks(this);
	}

	public boolean isRunning()
	{
		return m_bEnCours;
	}

	public int getPeriod()
	{
		return m_nPeriode;
	}

	public void setPeriod(int p_nPeriode)
	{
		m_nPeriode = p_nPeriode;
	}

	@Override
	public void run()
	{
		if (m_bEnCours)
		{
			onTick();
			if (m_bEnCours)
			{
				ThreadUtils.getMainHandler().postDelayed(this, m_nPeriode);
			}
		}
	}
}
