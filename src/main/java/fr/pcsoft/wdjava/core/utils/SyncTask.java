package fr.pcsoft.wdjava.core.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.thread.ThreadUtils;

/**
 * Tâche lancée sur le thread principal (onStart, ou dans un thread à elle selon le mode) dont l'appelant attend la fin (runAndWait) ou
 * qui rappelle une procédure à sa fin (startAsync). La tâche se termine quand elle appelle
 * unblock(), après avoir donné son résultat (setResult) ou son erreur (setError), quand onStart
 * rend la main avec une erreur, ou à l'expiration du délai.
 */
public abstract class SyncTask<T>
{
	/** Délai d'attente de la tâche dépassé (code d'erreur 100000) */
	public static class TimeoutError extends WDBaseException
	{
		public TimeoutError(String strMessage)
		{
			super(strMessage);
		}

		@Override
		public int getCodeErreur()
		{
			return 100000;
		}
	}

	/**
	 * Mode : onStart s'exécute dans un thread de la tâche, avec sa boucle de messages (les écouteurs
	 * qu'il inscrit y sont appelés), et runAndWait attend la fin de la tâche, même depuis le thread principal
	 */
	public static final int MODE_THREAD_TACHE = 1;

	private final CountDownLatch m_fin = new CountDownLatch(1);
	private volatile boolean m_bTermine = false;
	private volatile T m_resultat = null;
	private volatile Exception m_erreur = null;
	private WDCallback m_callback = null;
	private int m_nTimeout = 0;
	private int m_nMode = 0;
	private String m_strNom = "";
	private HandlerThread m_thread = null;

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
				}
				if (m_erreur != null)
				{
					unblock();
				}
			}
		};
		if (m_nMode == MODE_THREAD_TACHE)
		{
			m_thread = new HandlerThread("SyncTask " + m_strNom);
			m_thread.start();
			new Handler(m_thread.getLooper()).post(travail);
		}
		else
		{
			ThreadUtils.runOnUIThread(travail);
		}
	}

	/**
	 * Lance la tâche et attend sa fin ; depuis le thread principal (hors MODE_THREAD_TACHE), ses messages
	 * sont traités pendant l'attente. Déclenche l'erreur de la tâche, ou une TimeoutError si le délai est dépassé.
	 */
	public void runAndWait() throws Exception
	{
		demarrer();
		if (m_nMode != MODE_THREAD_TACHE && ThreadUtils.isUIThread())
		{
			armerDelai();
			// file du thread principal lue comme Looper.loop le fait, jusqu'à la fin de la tâche
			Method suivant = MessageQueue.class.getDeclaredMethod("next");
			suivant.setAccessible(true);
			while (!m_bTermine)
			{
				Message message = (Message) suivant.invoke(Looper.myQueue());
				message.getTarget().dispatchMessage(message);
			}
		}
		else if (!m_bTermine)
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
				setError(new TimeoutError(m_strNom));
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
		armerDelai();
	}

	/** Termine la tâche par une TimeoutError à l'expiration du délai, sur le thread principal */
	private void armerDelai()
	{
		if (m_nTimeout > 0)
		{
			ThreadUtils.getMainHandler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (!m_bTermine)
					{
						setError(new TimeoutError(m_strNom));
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
			if (m_thread != null)
			{
				m_thread.quitSafely();
			}
			m_fin.countDown();
			if (!ThreadUtils.isUIThread())
			{
				// réveille l'attente du thread principal (runAndWait)
				ThreadUtils.runLater(new Runnable()
				{
					@Override
					public void run()
					{
					}
				});
			}
		}
	}

	/** Vrai une fois la tâche terminée */
	public boolean isFinished()
	{
		return m_bTermine;
	}

	public void setResult(T resultat)
	{
		m_resultat = resultat;
	}

	/** Donne le résultat depuis un objet qui a lui-même un setResult (un BroadcastReceiver) */
	public void deliverResult(T resultat)
	{
		setResult(resultat);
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

	/** Mode d'exécution : MODE_THREAD_TACHE, sinon sur le thread principal */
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
