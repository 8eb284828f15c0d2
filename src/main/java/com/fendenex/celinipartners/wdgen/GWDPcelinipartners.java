/*
 * Holds the application's one project object: its global variables, each a WDObjet wrapper created
 * with an initial value, its two windows, and the launch sequence. getInstance creates the object
 * lazily under the class lock and the private constructor allows no other creation, so every
 * caller, the windows included, shares these fields. WDLanceur supplies the splash screen and,
 * through lancerProjet, calls lancer, which declares the procedure collections before opening the
 * main window.
 */
package com.fendenex.celinipartners.wdgen;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDSplashScreen;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.geo.WDMarqueur;
import fr.pcsoft.wdjava.notification.WDNotification;

/**
 * Projet celinipartners : ses variables globales (vWD_*), lues et modifiées par les procédures
 * globales, et ses fenêtres.
 */
public class GWDPcelinipartners extends WDProjet
{
	/**
	 * Null until the first getInstance call; only getInstance assigns it.
	 */
	private static GWDPcelinipartners ms_instance = null;

	// Variables globales du projet
	public WDObjet vWD_gGPSEtatActuel = new WDEntier4();
	public WDObjet vWD_gbActif = new WDBooleen();
	/**
	 * Two string globals start with fixed text; the other string globals are built with no
	 * argument.
	 */
	public WDObjet vWD_gsPreferenceNotificationsActivees = new WDChaineU("NotificationsActivees");
	public WDObjet vWD_gsNomThreadPersistant = new WDChaineU("GereNotifications");
	public WDObjet vWD_gNotificationPersistante = new WDInstance(new WDNotification());
	public WDObjet vWD_gNotificationPonctuelle = new WDInstance(new WDNotification());
	public WDObjet vWD_gsinotif = new WDBooleen();
	public WDObjet vWD_gsinotifsend = new WDChaineU();
	public WDObjet vWD_guserid = new WDChaineU();
	public WDObjet vWD_gusername = new WDChaineU();
	public WDObjet vWD_gusertelnr = new WDChaineU();
	public WDObjet vWD_gusertype = new WDChaineU();
	public WDObjet vWD_P_clouddb = new WDChaineU();
	public WDObjet vWD_gusermanager = new WDChaineU();
	public WDObjet vWD_Mlgcloud = new WDChaineU();
	public WDObjet vWD_p_agendapersonnel = new WDBooleen();
	public WDObjet vWD_monshop = new WDInstance(new WDGeoPosition());
	public WDObjet vWD_MonMarqueurshop = new WDInstance(new WDMarqueur());
	public WDObjet vWD_MonMarqueurshop2 = new WDInstance(new WDMarqueur());

	// Fenêtres du projet
	public GWDFfen_main mWD_fen_main = new GWDFfen_main();
	/**
	 * Both windows come from field initialisers, so they exist as soon as the singleton is
	 * constructed.
	 */
	public GWDFfen_msg mWD_fen_msg = new GWDFfen_msg();

	public GWDFfen_main getfen_main()
	{
		return mWD_fen_main;
	}

	/**
	 * Synchronized, so two threads making the first call at once still get a single instance.
	 */
	public static synchronized GWDPcelinipartners getInstance()
	{
		if (ms_instance == null)
		{
			ms_instance = new GWDPcelinipartners();
		}
		return ms_instance;
	}

	private GWDPcelinipartners()
	{
	}

	@Override
	public String getNomProjet()
	{
		return "celinipartners";
	}

	/**
	 * Lancement du projet : déclaration des collections de procédures, puis ouverture de la première fenêtre.
	 */
	public void lancer()
	{
		// Procedure collections are declared first, so they exist before the main window opens at
		// the end.
		GWDCPProceduresGlobales.initDeclaration();
		GWDCPProceduresGlobales0.declareCollection();
		GWDCPCOL_DB.declareCollection();
		mWD_fen_main.ouvrir();
	}

	/**
	 * Activité de lancement de l'application : l'écran de lancement, puis le lancement du projet.
	 */
	public static class WDLanceur extends fr.pcsoft.wdjava.core.application.WDLanceur
	{
		@Override
		protected IWDSplashScreen getEcranLancement()
		{
			// Returns a new splash object on each call.
			return new WDSplashScreenGen();
		}

		@Override
		protected void lancerProjet()
		{
			// Goes through getInstance, so launching creates the singleton if nothing has yet.
			GWDPcelinipartners.getInstance().lancer();
		}
	}
}
