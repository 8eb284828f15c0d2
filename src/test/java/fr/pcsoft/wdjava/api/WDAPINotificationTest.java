package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.notification.WDNotification;
import fr.pcsoft.wdjava.notification.WDNotificationActivity;

@RunWith(RobolectricTestRunner.class)
public class WDAPINotificationTest
{
	@Test
	public void notificationAfficheeAvecSonActionClicPuisSupprimee()
	{
		WDNotification notification = new WDNotification();
		notification.setProp(EWDPropriete.PROP_TITRE, "TrendLife ");
		notification.setProp(EWDPropriete.PROP_MESSAGE, "Joyeux anniversaire");
		notification.setProp(EWDPropriete.PROP_GRANDEICONE, "emoji_pasta.png");
		notification.setProp(EWDPropriete.PROP_ACTIONCLIC, new WDChaineU("NotificationInfo"));
		WDAPINotification.notifAjoute(notification);
		WDAPINotification.notifAjoute(notification);

		Context context = RuntimeEnvironment.getApplication();
		ShadowNotificationManager manager = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals(1, manager.size());
		Notification affichee = manager.getAllNotifications().get(0);
		assertEquals("TrendLife ", affichee.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Joyeux anniversaire", affichee.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(affichee.getLargeIcon());
		Intent clic = shadowOf(affichee.contentIntent).getSavedIntent();
		assertEquals(WDNotificationActivity.class.getName(), clic.getComponent().getClassName());

		WDAPINotification.notifSupprime(notification);
		assertEquals(0, manager.size());
	}
}
