package fr.pcsoft.wdjava.api;

import android.app.NotificationManager;
import android.content.Context;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.notification.WDNotification;

/**
 * Fonctions des notifications : affichage et suppression d'une notification Android.
 */
public class WDAPINotification
{
	/**
	 * Affiche la notification (ou la met à jour si elle est déjà affichée).
	 */
	public static WDObjet notifAjoute(final WDObjet p_notification)
	{
		WDNotification notification = p_notification.checkType(WDNotification.class);
		Context context = AppContext.getInstance().getContext();
		getManager(context).notify(notification.getIdentifiant(), notification.creerNotification(context, false));
		return new WDBooleen(true);
	}

	/**
	 * Supprime la notification si elle a été affichée.
	 */
	public static WDObjet notifSupprime(final WDObjet p_notification)
	{
		WDNotification notification = p_notification.checkType(WDNotification.class);
		if (!notification.isAffichee())
		{
			return new WDBooleen(false);
		}
		getManager(AppContext.getInstance().getContext()).cancel(notification.getIdentifiant());
		return new WDBooleen(true);
	}

	private static NotificationManager getManager(final Context p_context)
	{
		return (NotificationManager) p_context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
