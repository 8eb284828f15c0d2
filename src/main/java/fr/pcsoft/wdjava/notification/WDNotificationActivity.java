package fr.pcsoft.wdjava.notification;

import android.app.Activity;
import android.os.Bundle;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;

/**
 * Activité sans affichage démarrée par un clic sur une notification : elle lance la procédure de l'action clic de la
 * notification puis se termine.
 */
public class WDNotificationActivity extends Activity
{
	/** nom de la procédure à lancer */
	static final String EXTRA_PROCEDURE = "fr.pcsoft.wdjava.notification.PROCEDURE";

	@Override
	protected void onCreate(final Bundle p_savedInstanceState)
	{
		super.onCreate(p_savedInstanceState);
		String sProcedure = getIntent().getStringExtra(EXTRA_PROCEDURE);
		if (sProcedure != null)
		{
			try
			{
				WDCallback.fromName(sProcedure, -1, null, 1).execute();
			}
			catch (WDException e)
			{
				WDErreurManager.afficherErreur(e);
			}
		}
		finish();
	}
}
