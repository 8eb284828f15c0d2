package fr.pcsoft.wdjava.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;

/**
 * Type Notification : titre, message, texte déroulant, grande icône et procédure lancée par un clic.
 * Affichée par NotifAjoute comme une notification Android ; un clic lance la procédure de {@link EWDPropriete#PROP_ACTIONCLIC}
 * au travers de {@link WDNotificationActivity}.
 */
public class WDNotification extends WDObjet
{
	/** canal des notifications de l'application */
	static final String CANAL = "wdnotification";

	private static int s_nDernierId = 0;

	private String m_sTitre = "";
	private String m_sMessage = "";
	private String m_sTexteDeroulant = "";
	private String m_sGrandeIcone = "";
	private String m_sActionClic = "";
	/** identifiant de la notification affichée (0 : jamais affichée) */
	private int m_nId = 0;

	@Override
	public String getNomType()
	{
		return "Notification";
	}

	@Override
	public WDObjet getProp(final EWDPropriete p_prop)
	{
		switch (p_prop)
		{
			case PROP_TITRE: return new WDChaineU(m_sTitre);
			case PROP_MESSAGE: return new WDChaineU(m_sMessage);
			case PROP_TEXTEDEROULANT: return new WDChaineU(m_sTexteDeroulant);
			case PROP_GRANDEICONE: return new WDChaineU(m_sGrandeIcone);
			case PROP_ACTIONCLIC: return new WDChaineU(m_sActionClic);
			default: return super.getProp(p_prop);
		}
	}

	@Override
	public void setProp(final EWDPropriete p_prop, final WDObjet p_valeur)
	{
		String sValeur = p_valeur.getString();
		switch (p_prop)
		{
			case PROP_TITRE: m_sTitre = sValeur; break;
			case PROP_MESSAGE: m_sMessage = sValeur; break;
			case PROP_TEXTEDEROULANT: m_sTexteDeroulant = sValeur; break;
			case PROP_GRANDEICONE: m_sGrandeIcone = sValeur; break;
			case PROP_ACTIONCLIC: m_sActionClic = sValeur; break;
			default: super.setProp(p_prop, p_valeur);
		}
	}

	/**
	 * @return l'identifiant de la notification, attribué au premier affichage
	 */
	public synchronized int getIdentifiant()
	{
		if (m_nId == 0)
		{
			synchronized (WDNotification.class)
			{
				m_nId = ++s_nDernierId;
			}
		}
		return m_nId;
	}

	/**
	 * @return vrai si la notification a déjà été affichée
	 */
	public synchronized boolean isAffichee()
	{
		return m_nId != 0;
	}

	/**
	 * Construit la notification Android.
	 *
	 * @param p_bPersistante notification d'un service de premier plan : elle ne peut pas être balayée
	 */
	public Notification creerNotification(final Context p_context, final boolean p_bPersistante)
	{
		NotificationManager manager = (NotificationManager) p_context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26)
		{
			if (manager.getNotificationChannel(CANAL) == null)
			{
				CharSequence nomApplication = p_context.getApplicationInfo().loadLabel(p_context.getPackageManager());
				manager.createNotificationChannel(new NotificationChannel(CANAL, nomApplication, NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(p_context, CANAL);
		}
		else
		{
			builder = new Notification.Builder(p_context);
		}
		int nIcone = p_context.getApplicationInfo().icon;
		builder.setSmallIcon(nIcone != 0 ? nIcone : android.R.drawable.ic_dialog_info)
			.setContentTitle(m_sTitre)
			.setContentText(m_sMessage)
			.setOngoing(p_bPersistante)
			.setAutoCancel(!p_bPersistante);
		if (!m_sTexteDeroulant.equals(""))
		{
			builder.setTicker(m_sTexteDeroulant);
		}
		int nGrandeIcone = getIdentifiantImage(p_context, m_sGrandeIcone);
		if (nGrandeIcone != 0)
		{
			builder.setLargeIcon(BitmapFactory.decodeResource(p_context.getResources(), nGrandeIcone));
		}
		if (!m_sActionClic.equals(""))
		{
			Intent intent = new Intent(p_context, WDNotificationActivity.class);
			intent.putExtra(WDNotificationActivity.EXTRA_PROCEDURE, m_sActionClic);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(PendingIntent.getActivity(p_context, getIdentifiant(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		return builder.build();
	}

	/**
	 * @return l'identifiant de la ressource image de l'application de ce nom ("emoji_pasta.png"), 0 si aucune
	 */
	private static int getIdentifiantImage(final Context p_context, final String p_sImage)
	{
		String sNom = p_sImage.replace('\\', '/');
		sNom = sNom.substring(sNom.lastIndexOf('/') + 1);
		int nPoint = sNom.lastIndexOf('.');
		if (nPoint > 0)
		{
			sNom = sNom.substring(0, nPoint);
		}
		if (sNom.equals(""))
		{
			return 0;
		}
		return p_context.getResources().getIdentifier(sNom.toLowerCase(), "drawable", p_context.getPackageName());
	}
}
