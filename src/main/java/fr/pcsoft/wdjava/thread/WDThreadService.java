package fr.pcsoft.wdjava.thread;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service de premier plan qui garde l'application en vie tant que des threads persistants s'exécutent
 * (ThreadPersistant) ; il affiche la notification donnée.
 */
public class WDThreadService extends Service
{
	public static final String EXTRA_NOTIFICATION = "fr.pcsoft.wdjava.thread.NOTIFICATION";
	public static final String EXTRA_ID = "fr.pcsoft.wdjava.thread.ID";

	@Override
	public int onStartCommand(final Intent p_intent, final int p_nFlags, final int p_nStartId)
	{
		if (p_intent != null)
		{
			Notification notification = p_intent.getParcelableExtra(EXTRA_NOTIFICATION);
			startForeground(p_intent.getIntExtra(EXTRA_ID, 1), notification);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(final Intent p_intent)
	{
		return null;
	}
}
