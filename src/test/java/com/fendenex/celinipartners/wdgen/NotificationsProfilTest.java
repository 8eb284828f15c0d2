/*
 * Runs the birthday notification and profile procedures with fen_main really open. Before each
 * test, the launcher activity is built and the intent it starts is used to build fen_main's
 * activity. The project singleton, fen_main and the notification manager's shadow are kept in
 * fields, and the sent-notification global is cleared. After each test every open window is
 * closed, so no state carries from one test to the next. Files go in FileUtils' current directory
 * as one CRLF-terminated UTF-8 line. The tests cover: sending once on the matching date and
 * recording it in notifs.ffg, not repeating, a click opening fen_msg, the persistent-thread path,
 * and LitProfil with and without a profile file.
 */
package com.fendenex.celinipartners.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.notification.WDNotificationActivity;
import fr.pcsoft.wdjava.persistance.PreferencesPersistence;
import fr.pcsoft.wdjava.thread.WDThreadService;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Notifications d'anniversaire (CheckInfo, GèreNotifications, ActiveApplications, clic sur la notification) et
 * lecture du profil (LitProfil), fen_main ouverte, les fichiers dans le répertoire en cours de l'application.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsProfilTest
{
	/**
	 * The year is fixed at 2000 and the month and day are today's, so the value matches today's
	 * anniversary in any year; on March 5 it is "20000305". Locale.ROOT keeps the digits ASCII.
	 */
	private static final String AUJOURDHUI = "2000" + new SimpleDateFormat("MMdd", Locale.ROOT).format(new Date());

	private GWDPcelinipartners m_projet;
	private GWDFfen_main m_fenMain;
	private NotificationManager m_manager;
	private ShadowNotificationManager m_notifications;

	@Before
	public void ouvrirFenMain()
	{
		Application application = RuntimeEnvironment.getApplication();
		Intent lancement = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		Activity lanceur = Robolectric.buildActivity(GWDPcelinipartners.WDLanceur.class, lancement).setup().get();
		// Idling lets the launcher post its start of fen_main before the next started activity is
		// read from its shadow.
		shadowOf(Looper.getMainLooper()).idle();
		// Built from the intent the launcher actually started, so fen_main opens the way the app
		// opens it.
		Robolectric.buildActivity(GWDFfen_main.WDActiviteFenetre.class, shadowOf(lanceur).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		m_projet = GWDPcelinipartners.getInstance();
		m_fenMain = m_projet.getfen_main();
		m_manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
		m_notifications = shadowOf(m_manager);
		// Cleared so a notification sent in an earlier test does not count as already sent.
		m_projet.vWD_gsinotifsend.setValeur("");
	}

	@After
	public void fermerFenetres()
	{
		// Closes the current window until getFenetreEnCours returns null, so every window opened
		// by the test is gone before the next one.
		for (WDFenetre fenetre; (fenetre = WDFenetre.getFenetreEnCours()) != null; )
		{
			fenetre.fermer();
		}
	}

	private static File fichier(String p_sNom)
	{
		return new File(FileUtils.getRepertoireEnCours(), p_sNom);
	}

	private static void ecrire(String p_sNom, String p_sLigne) throws Exception
	{
		// Overwrites the whole file with a single line ending in CRLF.
		Files.write(fichier(p_sNom).toPath(), (p_sLigne + "\r\n").getBytes(StandardCharsets.UTF_8));
	}

	private static String premiereLigne(String p_sNom) throws Exception
	{
		// Compares only the first line; an empty file makes get(0) throw.
		return Files.readAllLines(fichier(p_sNom).toPath(), StandardCharsets.UTF_8).get(0);
	}

	@Test
	public void checkInfoLeJourDeLaDateNotifieUneFoisPuisNoteLEnvoi() throws Exception
	{
		m_fenMain.mWD_Date.setValeur(AUJOURDHUI);
		// The record is "date|0|". After the notification is sent, its middle field becomes 1, as
		// the next asserts show.
		ecrire("notifs.ffg", AUJOURDHUI + "|0|");
		GWDCPProceduresGlobales.fWD_checkInfo();
		assertEquals(1, m_notifications.size());
		assertEquals("TrendLife ", m_notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(AUJOURDHUI + "|1|", premiereLigne("notifs.ffg"));

		// Clearing the shadow's list shows that the second call posts nothing, because the record
		// already holds 1.
		m_manager.cancelAll();
		GWDCPProceduresGlobales.fWD_checkInfo();
		assertEquals(0, m_notifications.size());

		// A date that is not today: 20000101, or 20000102 when today is January 1. Nothing is
		// posted and the record stays at 0.
		String sAutreDate = AUJOURDHUI.endsWith("0101") ? "20000102" : "20000101";
		m_fenMain.mWD_Date.setValeur(sAutreDate);
		ecrire("notifs.ffg", sAutreDate + "|0|");
		GWDCPProceduresGlobales.fWD_checkInfo();
		assertEquals(0, m_notifications.size());
		assertEquals(sAutreDate + "|0|", premiereLigne("notifs.ffg"));
	}

	@Test
	public void gereNotificationsNotifieUneSeuleFoisEtLeClicOuvreFenMsg()
	{
		m_fenMain.mWD_Date.setValeur(AUJOURDHUI);
		GWDCPProceduresGlobales.fWD_gereNotifications();
		assertEquals(1, m_notifications.size());
		Notification notification = m_notifications.getAllNotifications().get(0);
		assertEquals("Joeyux anniversaire", notification.extras.getString(Notification.EXTRA_TEXT));

		m_manager.cancelAll();
		// A second call in the same test posts nothing, so the procedure remembers the first send.
		GWDCPProceduresGlobales.fWD_gereNotifications();
		assertEquals(0, m_notifications.size());

		// Replays the intent saved in the notification's PendingIntent through
		// WDNotificationActivity, which is expected to start fen_msg's activity.
		Intent clic = shadowOf(notification.contentIntent).getSavedIntent();
		Robolectric.buildActivity(WDNotificationActivity.class, clic).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent ouverte = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(ouverte);
		assertEquals(GWDFfen_msg.WDActiviteFenetre.class.getName(), ouverte.getComponent().getClassName());
	}

	@Test
	public void activeApplicationsLanceLeThreadPersistantPuisDesactive() throws Exception
	{
		Application application = RuntimeEnvironment.getApplication();
		String sPreference = m_projet.vWD_gsPreferenceNotificationsActivees.getString();
		String sThread = m_projet.vWD_gsNomThreadPersistant.getString();
		m_fenMain.mWD_Date.setValeur(AUJOURDHUI);

		GWDCPProceduresGlobales.fWD_activeApplications(new WDBooleen(true));
		// The preference named by gsPreferenceNotificationsActivees holds the WDBooleen text of
		// true, so the comparison is on text, not on a Java boolean.
		assertEquals(new WDBooleen(true).getString(), new PreferencesPersistence(null).getValue(sPreference));
		Intent service = shadowOf(application).getNextStartedService();
		assertEquals(WDThreadService.class.getName(), service.getComponent().getClassName());
		// The persistent thread runs inside WDThreadService. The loop idles the main looper every
		// 10 ms, for at most 10 seconds, until the named thread no longer exists. After that the
		// service must have stopped and exactly one notification must have been posted.
		long nFin = System.currentTimeMillis() + 10000;
		while (WDAPIThread.threadEtat(sThread).getInt() != WDAPIThread.THREAD_INEXISTANT && System.currentTimeMillis() < nFin)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(WDAPIThread.THREAD_INEXISTANT, WDAPIThread.threadEtat(sThread).getInt());
		assertNotNull(shadowOf(application).getNextStoppedService());
		assertEquals(1, m_notifications.size());

		// Turning notifications off stores the false text and leaves no notification showing.
		GWDCPProceduresGlobales.fWD_activeApplications(new WDBooleen(false));
		assertEquals(new WDBooleen(false).getString(), new PreferencesPersistence(null).getValue(sPreference));
		assertEquals(0, m_notifications.size());
	}

	@Test
	public void litProfilSansProfilPuisAvecUnProfil() throws Exception
	{
		fichier("cnpartners.ffg").delete();
		GWDCPProceduresGlobales.fWD_litProfil();
		// With no profile file, fen_main ends on plane 4.
		assertEquals(4, m_projet.mWD_fen_main.getPlan());

		// Fields are id|name|phone|type|clouddb|flag. They fill the five globals, empty the phone
		// and password fields, and with flag 0 leave the personal agenda off; the window then
		// shows plane 5.
		ecrire("cnpartners.ffg", "7|Ada|0555|3|db1|0|");
		m_fenMain.mWD_sai_numtel.setValeur("0555");
		m_fenMain.mWD_sai_password.setValeur("secret");
		GWDCPProceduresGlobales.fWD_litProfil();
		assertEquals("7", m_projet.vWD_guserid.getString());
		assertEquals("Ada", m_projet.vWD_gusername.getString());
		assertEquals("0555", m_projet.vWD_gusertelnr.getString());
		assertEquals("3", m_projet.vWD_gusertype.getString());
		assertEquals("db1", m_projet.vWD_P_clouddb.getString());
		assertEquals("", m_fenMain.mWD_sai_numtel.getString());
		assertEquals("", m_fenMain.mWD_sai_password.getString());
		assertFalse(m_projet.vWD_p_agendapersonnel.getBoolean());
		assertEquals(5, m_projet.mWD_fen_main.getPlan());
	}
}
