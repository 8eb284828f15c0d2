package fr.pcsoft.wdjava.api;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.notification.WDNotification;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.thread.WDThreadService;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Fonctions des threads : exécution d'une procédure dans un thread nommé, état, persistance du thread dans un
 * service de premier plan. La fin d'un thread est traitée dans le thread principal.
 */
public class WDAPIThread
{
	/** états d'un thread (ThreadEtat) */
	public static final int THREAD_INEXISTANT = -1;
	public static final int THREAD_EN_COURS = 1;
	public static final int THREAD_TERMINE = 2;

	/** codes des erreurs */
	public static final int ERR_THREAD_EXISTANT = 70030;
	public static final int ERR_THREAD_INEXISTANT = 70031;

	private static final HashMap<String, Thread> s_threads = new HashMap<String, Thread>();
	/** threads persistants en cours : le service de premier plan vit tant qu'il en reste */
	private static final HashSet<String> s_persistants = new HashSet<String>();

	/**
	 * Exécute une procédure dans un nouveau thread.
	 *
	 * @param p_sNom nom du thread
	 * @param p_nMode mode d'exécution
	 * @param p_procedure nom de la procédure ("Collection.Procédure") ou procédure
	 * @return vrai si le thread a démarré, faux si un thread de ce nom s'exécute déjà
	 */
	public static synchronized WDObjet threadExecute(final String p_sNom, final int p_nMode, final WDObjet p_procedure)
	{
		Thread existant = s_threads.get(p_sNom);
		if (existant != null && existant.isAlive())
		{
			WDErreurManager.reportErrorWithCode(ERR_THREAD_EXISTANT, "Un thread nommé <" + p_sNom + "> existe déjà.");
			return new WDBooleen(false);
		}
		final WDCallback callback = WDCallback.create(p_procedure, -1, true);
		final Handler handler = ThreadUtils.getMainHandler();
		Thread thread = new Thread(p_sNom)
		{
			@Override
			public void run()
			{
				try
				{
					callback.execute();
				}
				finally
				{
					final Thread thread = this;
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							finThread(p_sNom, thread);
						}
					});
				}
			}
		};
		s_threads.put(p_sNom, thread);
		thread.start();
		return new WDBooleen(true);
	}

	/**
	 * @return THREAD_INEXISTANT, THREAD_EN_COURS ou THREAD_TERMINE (fin pas encore traitée par le thread principal)
	 */
	public static synchronized WDObjet threadEtat(final String p_sNom)
	{
		Thread thread = s_threads.get(p_sNom);
		return new WDEntier4(thread == null ? THREAD_INEXISTANT : (thread.isAlive() ? THREAD_EN_COURS : THREAD_TERMINE));
	}

	/**
	 * Rend un thread persistant : l'application est gardée en vie par un service de premier plan qui affiche la
	 * notification donnée, jusqu'à la fin du thread.
	 *
	 * @return faux si aucun thread de ce nom n'existe
	 */
	public static synchronized WDObjet threadPersistant(final String p_sNom, final WDObjet p_notification)
	{
		if (!s_threads.containsKey(p_sNom))
		{
			WDErreurManager.reportErrorWithCode(ERR_THREAD_INEXISTANT, "Aucun thread nommé <" + p_sNom + ">.");
			return new WDBooleen(false);
		}
		s_persistants.add(p_sNom);
		Context context = AppContext.getInstance().getContext();
		WDNotification notification = p_notification.checkType(WDNotification.class);
		Intent intent = new Intent(context, WDThreadService.class);
		intent.putExtra(WDThreadService.EXTRA_ID, notification.getIdentifiant());
		intent.putExtra(WDThreadService.EXTRA_NOTIFICATION, notification.creerNotification(context, true));
		if (Build.VERSION.SDK_INT >= 26)
		{
			context.startForegroundService(intent);
		}
		else
		{
			context.startService(intent);
		}
		return new WDBooleen(true);
	}

	private static synchronized void finThread(final String p_sNom, final Thread p_thread)
	{
		if (s_threads.get(p_sNom) == p_thread)
		{
			s_threads.remove(p_sNom);
			if (s_persistants.remove(p_sNom) && s_persistants.isEmpty())
			{
				Context context = AppContext.getInstance().getContext();
				context.stopService(new Intent(context, WDThreadService.class));
			}
		}
	}
}
