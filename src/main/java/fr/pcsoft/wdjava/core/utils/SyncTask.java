package fr.pcsoft.wdjava.core.utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.thread.ThreadUtils;

/**
 * Tâche lancée sur le thread principal (onStart, ou dans le thread appelant selon le mode) dont l'appelant attend la fin (runAndWait) ou
 * qui rappelle une procédure à sa fin (startAsync). La tâche se termine quand elle appelle
 * unblock(), après avoir donné son résultat (setResult) ou son erreur (setError), ou à
 * l'expiration du délai.
 */
public abstract class SyncTask<T>
{
	/** Mode : onStart s'exécute dans le thread qui lance la tâche */
	public static final int MODE_THREAD_APPELANT = 1;

	private final CountDownLatch m_fin = new CountDownLatch(1);
	private volatile boolean m_bTermine = false;
	private volatile T m_resultat = null;
	private volatile Exception m_erreur = null;
	private WDCallback m_callback = null;
	private int m_nTimeout = 0;
	private int m_nMode = 0;
	private String m_strNom = "";

	/** Travail de la tâche, exécuté sur le thread principal */
	protected abstract void onStart() throws Exception;

	/** Fin de la tâche (résultat, erreur ou délai dépassé) */
	protected void onFinish()
	{
	}

	private void demarrer()
	{
		Runnable travail = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					onStart();
				}
				catch (Exception e)
				{
					setError(e);
					unblock();
				}
			}
		};
		if (m_nMode == MODE_THREAD_APPELANT)
		{
			travail.run();
		}
		else
		{
			ThreadUtils.runOnUIThread(travail);
		}
	}

	/**
	 * Lance la tâche et attend sa fin ; depuis le thread principal, la tâche s'exécute et se termine
	 * sans attente. Déclenche l'erreur de la tâche, ou une TimeoutException si le délai est dépassé.
	 */
	public void runAndWait() throws Exception
	{
		demarrer();
		if (!ThreadUtils.isUIThread() && !m_bTermine)
		{
			boolean bFini = true;
			if (m_nTimeout > 0)
			{
				bFini = m_fin.await(m_nTimeout, TimeUnit.MILLISECONDS);
			}
			else
			{
				m_fin.await();
			}
			if (!bFini)
			{
				setError(new TimeoutException(m_strNom));
				unblock();
			}
		}
		if (m_erreur != null)
		{
			throw m_erreur;
		}
	}

	/** Lance la tâche sans attendre ; le callback est disponible pour onFinish (getCallback) */
	public void startAsync(WDCallback callback)
	{
		m_callback = callback;
		demarrer();
		if (m_nTimeout > 0)
		{
			ThreadUtils.getMainHandler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (!m_bTermine)
					{
						setError(new TimeoutException(m_strNom));
						unblock();
					}
				}
			}, m_nTimeout);
		}
	}

	/** Termine la tâche (une seule fois) */
	public void unblock()
	{
		synchronized (this)
		{
			if (m_bTermine)
			{
				return;
			}
			m_bTermine = true;
		}
		try
		{
			onFinish();
		}
		finally
		{
			m_fin.countDown();
		}
	}

	public void setResult(T resultat)
	{
		m_resultat = resultat;
	}

	public T getResult()
	{
		return m_resultat;
	}

	public void setError(Exception erreur)
	{
		m_erreur = erreur;
	}

	public boolean hasError()
	{
		return m_erreur != null;
	}

	public Exception getError()
	{
		return m_erreur;
	}

	public boolean hasCallback()
	{
		return m_callback != null;
	}

	public WDCallback getCallback()
	{
		return m_callback;
	}

	/** Délai d'attente en millisecondes (0 : sans limite) */
	public void setTimeout(int nTimeout)
	{
		m_nTimeout = nTimeout;
	}

	/** Mode d'exécution : MODE_THREAD_APPELANT, sinon sur le thread principal */
	public void setMode(int nMode)
	{
		m_nMode = nMode;
	}

	/** Nom de la tâche (messages d'erreur) */
	public void setName(String strNom)
	{
		m_strNom = strNom;
	}
}
