package com.fendenex.celinipartners.wdgen;

import android.app.Activity;
import android.content.Intent;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIDate_Commun;
import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.api.WDAPIFichier_Commun;
import fr.pcsoft.wdjava.api.WDAPIGPS;
import fr.pcsoft.wdjava.api.WDAPIGeo;
import fr.pcsoft.wdjava.api.WDAPIMem;
import fr.pcsoft.wdjava.api.WDAPINet;
import fr.pcsoft.wdjava.api.WDAPINotification;
import fr.pcsoft.wdjava.api.WDAPINum;
import fr.pcsoft.wdjava.api.WDAPIPersist;
import fr.pcsoft.wdjava.api.WDAPISocket;
import fr.pcsoft.wdjava.api.WDAPIThread;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.api.WDAPIVM_Commun;
import fr.pcsoft.wdjava.api.WDAPIXmlClassic;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProcAndroid;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.poo.WDAbstractInstance;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineMultilangue;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.notification.WDNotification;
import fr.pcsoft.wdjava.ui.dessin.WDImage;
import fr.pcsoft.wdjava.ws.WDWSClientJNI;
import fr.pcsoft.wdjava.ws.WDWSManager;

public class GWDCPProceduresGlobales extends WDCollProcAndroid
{
	private static final GWDCPProceduresGlobales _instance = new GWDCPProceduresGlobales();

	@Override
	protected String getNomCollection()
	{
		return "ProcéduresGlobales";
	}

	@Override
	public WDProjet getProjet()
	{
		return GWDPcelinipartners.getInstance();
	}

	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return GWDPcelinipartners.getInstance();
	}

	public static void openLocationSettings() {
		try {
			Activity activity = WDCollProcAndroid.getActiviteEnCours();
			Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			activity.startActivityForResult (intent, 1);
		} catch (Exception e) {
		}
	}

	public static final GWDCPProceduresGlobales getInstance()
	{
		return _instance;
	}

	public static void initDeclaration()
	{
		_instance.initDeclarationCollection();
		
		finDeclarationCollection();
	}

	public static void terminate()
	{
		_instance.initTerminaisonCollection();
		
		finTerminaisonCollection();
	}

	public static void fWD__ChangementEtatGPS(WDObjet p_sEtat)
{
	_instance.initExecProcGlobale("_ChangementEtatGPS");
	try
	{

		try
		{

			if (GWDPcelinipartners.getInstance().vWD_gGPSEtatActuel.opEgal(p_sEtat, 0))
			{
				return;
			}
			GWDPcelinipartners.getInstance().vWD_gGPSEtatActuel.setValeur(p_sEtat);
			if (GWDCPProceduresGlobales0.fWD_uITelDispo().getBoolean())
			{
				if (p_sEtat.opEgal(1, 0))
				{
					WDErreurManager.erreurGeneration("Erreur sur l'objet: ProcéduresGlobales\r\n\tTraitement : _ChangementEtatGPS (0)\r\n\tCode: 305\r\n\tMessage: 'IMG_Etat_GPS' does not exist in 'fen_main'.\r\n\tLigne : 15, Colonne : 12\r\n\r\n");
				}
				else if (p_sEtat.opEgal(2, 0))
				{
					WDErreurManager.erreurGeneration("Erreur sur l'objet: ProcéduresGlobales\r\n\tTraitement : _ChangementEtatGPS (0)\r\n\tCode: 305\r\n\tMessage: 'IMG_Etat_GPS' does not exist in 'fen_main'.\r\n\tLigne : 22, Colonne : 12\r\n\r\n");
				}
				else if (p_sEtat.opEgal(3, 0))
				{
					WDErreurManager.erreurGeneration("Erreur sur l'objet: ProcéduresGlobales\r\n\tTraitement : _ChangementEtatGPS (0)\r\n\tCode: 305\r\n\tMessage: 'IMG_Etat_GPS' does not exist in 'fen_main'.\r\n\tLigne : 48, Colonne : 12\r\n\r\n");
				}
				else if (p_sEtat.opEgal(4, 0))
				{
					WDErreurManager.erreurGeneration("Erreur sur l'objet: ProcéduresGlobales\r\n\tTraitement : _ChangementEtatGPS (0)\r\n\tCode: 305\r\n\tMessage: 'IMG_Etat_GPS' does not exist in 'fen_main'.\r\n\tLigne : 52, Colonne : 12\r\n\r\n");
				}
				else if (p_sEtat.opEgal(5, 0))
				{
					WDErreurManager.erreurGeneration("Erreur sur l'objet: ProcéduresGlobales\r\n\tTraitement : _ChangementEtatGPS (0)\r\n\tCode: 305\r\n\tMessage: 'IMG_Etat_GPS' does not exist in 'fen_main'.\r\n\tLigne : 56, Colonne : 12\r\n\r\n");

				}
			}
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_activeApplications(WDObjet p__bActif)
{
	_instance.initExecProcGlobale("ActiveApplications");
	try
	{

		WDObjet p_bActif = WDParametre.traiterParametre(p__bActif, 1, false, 1);
		try
		{

			if (p_bActif.getBoolean())
			{
				GWDPcelinipartners.getInstance().vWD_gbActif.setValeur(true);
				WDAPIPersist.sauveParametre(GWDPcelinipartners.getInstance().vWD_gsPreferenceNotificationsActivees.getString(), new WDBooleen(true).getString());
				if (WDAPIThread.threadEtat(GWDPcelinipartners.getInstance().vWD_gsNomThreadPersistant.getString()).opEgal(-1, 0))
				{
					WDAPIThread.threadExecute(GWDPcelinipartners.getInstance().vWD_gsNomThreadPersistant.getString(), 2, new WDChaineU("ProcéduresGlobales.GèreNotifications"));
					WDAPIThread.threadPersistant(GWDPcelinipartners.getInstance().vWD_gsNomThreadPersistant.getString(), GWDPcelinipartners.getInstance().vWD_gNotificationPersistante);
				}
			}
			else
			{
				GWDPcelinipartners.getInstance().vWD_gbActif.setValeur(false);
				WDAPIPersist.sauveParametre(GWDPcelinipartners.getInstance().vWD_gsPreferenceNotificationsActivees.getString(), new WDBooleen(false).getString());
				WDAPINotification.notifSupprime(GWDPcelinipartners.getInstance().vWD_gNotificationPonctuelle);
			}
			fWD_rafraichitEtat();
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_afficheNotification()
{
	_instance.initExecProcGlobale("AfficheNotification");
	try
	{

		WDChaine vdNow = new WDChaineU();
		try
		{
			vdNow.setValeur(WDAPIDate_Commun.heureVersChaine(WDAPIDate_Commun.heureSys(), "HH:MM:SS"));
			WDAPINotification.notifSupprime(GWDPcelinipartners.getInstance().vWD_gNotificationPonctuelle);
			GWDPcelinipartners.getInstance().vWD_gNotificationPonctuelle.setProp(EWDPropriete.PROP_MESSAGE, WDChaineMultilangue.getString("Joeyux anniversaire","Doğum gününüz kutlu olsun","<",""));
			GWDPcelinipartners.getInstance().vWD_gNotificationPonctuelle.setProp(EWDPropriete.PROP_TEXTEDEROULANT, WDChaineMultilangue.getString("Joeyux anniversaire","Doğum gününüz kutlu olsun","<",""));
			GWDPcelinipartners.getInstance().vWD_gNotificationPonctuelle.setProp(EWDPropriete.PROP_TITRE, "TrendLife ");
			GWDPcelinipartners.getInstance().vWD_gNotificationPonctuelle.setProp(EWDPropriete.PROP_GRANDEICONE, "emoji_pasta.png");
			GWDPcelinipartners.getInstance().vWD_gNotificationPonctuelle.setProp(EWDPropriete.PROP_ACTIONCLIC, new WDChaineU("NotificationInfo"));
			WDAPINotification.notifAjoute(GWDPcelinipartners.getInstance().vWD_gNotificationPonctuelle);
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static WDObjet fWD_changeAnsi(WDObjet p_sOrigine)
{
	_instance.initExecProcGlobale("ChangeAnsi");
	try
	{

		try
		{
			WDErreurManager.erreurGeneration("Erreur sur l'objet: ProcéduresGlobales\r\n\tTraitement : ChangeAnsi (0)\r\n\tCode: 301\r\n\tMessage: 'p_selreq' is unknown or inaccessible.\r\n\tLigne : 2, Colonne : 0\r\n\r\n");
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
			return e_2.getValeurRetour();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
			return e_3.getValeurRetour();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
	return new WDVoid("fWD_changeAnsi");
}

public static WDObjet fWD_changeaccent(WDObjet p_sequest)
{
	_instance.initExecProcGlobale("Changeaccent");
	try
	{

		WDChaine sResultat = new WDChaineU();
		try
		{
			sResultat.setValeur(p_sequest);
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("é"), new WDChaineU("e")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("è"), new WDChaineU("e")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("ê"), new WDChaineU("e")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("â"), new WDChaineU("a")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("à"), new WDChaineU("a")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("ä"), new WDChaineU("a")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("ï"), new WDChaineU("i")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("ë"), new WDChaineU("e")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("ö"), new WDChaineU("o")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("ô"), new WDChaineU("o")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("û"), new WDChaineU("u")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("ü"), new WDChaineU("u")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("ù"), new WDChaineU("u")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("î"), new WDChaineU("i")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("ç"), new WDChaineU("c")));
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
			return e_2.getValeurRetour();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
			return e_3.getValeurRetour();
		}
		return sResultat;
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_chargearticle()
{
	_instance.initExecProcGlobale("chargearticle");
	try
	{

		WDBuffer vbarticle = new WDBuffer();
		WDVarNonAllouee vtexte = WDVarNonAllouee.ref;
		try
		{
			new WDInstance(new WDImage());
			WDErreurManager.erreurGeneration("Erreur sur l'objet: ProcéduresGlobales\r\n\tTraitement : chargearticle (0)\r\n\tCode: 301\r\n\tMessage: 'v_customersfirst' is unknown or inaccessible.\r\n\tLigne : 4, Colonne : 3\r\n\r\n\r\nErreur sur l'objet: ProcéduresGlobales\r\n\tTraitement : chargearticle (0)\r\n\tCode: 301\r\n\tMessage: 'v_customersfirst' is unknown or inaccessible.\r\n\tLigne : 4, Colonne : 3\r\n\r\n");
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_checkInfo()
{
	_instance.initExecProcGlobale("CheckInfo");
	try
	{

		WDEntier4 f;
		f = new WDEntier4();
		WDVarNonAllouee numf = WDVarNonAllouee.ref;
		WDChaine sFic = new WDChaineU();
		WDChaine vDate = new WDChaineU();
		WDEntier4 vfich = new WDEntier4();
		WDChaineU vdata = new WDChaineU();
		try
		{
			WDInstance postnot = new WDInstance(new WDNotification());

			GWDPcelinipartners.getInstance().vWD_gsinotif.setValeur(false);

			vfich.setValeur(WDAPIFichier_Commun.fFichierExiste(WDAPIFichier_Commun.fRepEnCours().opPlus("/notifs.ffg").getString()));
			if (vfich.opSup(0))
			{
				vfich.setValeur(WDAPIFichier_Commun.fOuvre(WDAPIFichier_Commun.fRepEnCours().opPlus("/notifs.ffg").getString(), 259));
				if (!vfich.opEgal(-1, 0))
				{
					vdata.setValeur(WDAPIChaine.sansEspace(WDAPIFichier_Commun.fLitLigne(vfich.getInt())));
					WDAPIFichier_Commun.fFerme(vfich.getInt());
					if (vdata.opDiff("\u0004") & vdata.opDiff(""))
					{
						vDate.setValeur(WDAPIChaine.extraitChaine(vdata, 1, new WDChaineU("|")));
						GWDPcelinipartners.getInstance().vWD_gsinotifsend.setValeur(WDAPIChaine.extraitChaine(vdata, 2, new WDChaineU("|")));
					}
				}
			}
			sFic.setValeur(WDAPIChaine.remplace(vDate, new WDChaineU("-"), new WDChaineU("")));
			if (WDAPIDate_Commun.dateValide(sFic).getBoolean() && WDAPIChaine.droite(sFic, 4).opEgal(WDAPIChaine.droite(WDAPIDate_Commun.dateSys(), 4), 0))
			{
				GWDPcelinipartners.getInstance().vWD_gsinotif.setValeur(true);
			}
			if (GWDPcelinipartners.getInstance().vWD_gsinotif.getBoolean())
			{
				if (!GWDPcelinipartners.getInstance().vWD_gsinotifsend.opEgal(false, 0))
				{
					return ;
				}
				postnot.setProp(EWDPropriete.PROP_MESSAGE, (WDChaineMultilangue.getString("Joyeux anniversaire","Doğum gününüz kutlu olsun","Happy birthday","Happy birthday")));
				postnot.setProp(EWDPropriete.PROP_TITRE, "TrendLife ");
				postnot.setProp(EWDPropriete.PROP_ACTIONCLIC, new WDChaineU("NotificationInfo"));

				WDAPINotification.notifAjoute(postnot);

				vfich.setValeur(WDAPIFichier_Commun.fOuvre(WDAPIFichier_Commun.fRepEnCours().opPlus("/notifs.ffg").getString(), 259));
				if (vfich.opEgal(-1, 0))
				{
					WDAPIDialogue.erreur(WDAPIVM_Commun.erreurInfo(1).getString());
					return ;
				}
				else
				{
					WDAPIFichier_Commun.fPositionne(vfich.getInt(), 0L, 0);
					WDAPIFichier_Commun.fEcritLigne(vfich.getInt(),
							GWDPcelinipartners.getInstance().getfen_main().mWD_Date
									.opPlus("|")
									.opPlus("1|").getString());
				}
			}
			else
			{
				vfich.setValeur(WDAPIFichier_Commun.fOuvre(WDAPIFichier_Commun.fRepEnCours().opPlus("/notifs.ffg").getString(), 259));
				if (vfich.opEgal(-1, 0))
				{
					WDAPIDialogue.erreur(WDAPIVM_Commun.erreurInfo(1).getString());
					return ;
				}
				else
				{
					WDAPIFichier_Commun.fPositionne(vfich.getInt(), 0L, 0);
					WDAPIFichier_Commun.fEcritLigne(vfich.getInt(),
							GWDPcelinipartners.getInstance().getfen_main().mWD_Date
									.opPlus("|")
									.opPlus("0|").getString());
				}
			}
			WDAPIFichier_Commun.fFerme(vfich.getInt());
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static WDObjet fWD_checkinternet()
{
	_instance.initExecProcGlobale("checkinternet");
	try
	{

		try
		{
			if (WDAPINet.internetConnecte().opEgal(false, 0))
			{
				WDAPIDialogue.info(WDChaineMultilangue.getString("Veuillez vérifier votre connexion internet", "Lütfen internet bağlantınızı kontrol ediniz", "Please check your internet connection", "Controleer uw internetverbinding\r\n"));
				return new WDBooleen(false);
			}
			else
			{
				return new WDBooleen(true);
			}
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
			return e_2.getValeurRetour();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
			return e_3.getValeurRetour();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static WDObjet fWD_codeEsc(WDObjet p_sImprimante, WDObjet p_sCommande)
{
	_instance.initExecProcGlobale("CodeEsc");
	try
	{

		try
		{
			WDChaine v_Retour = new WDChaineU();
			v_Retour.setValeur("");
			if (p_sImprimante.opEgal("ESC", 0))
			{
				if (p_sCommande.opEgal("INITIALIZE", 0))
				{
					v_Retour.setValeur(WDAPIChaine.caract(27).opPlus(WDAPIChaine.caract(64)));
					return v_Retour;
				}
				else if (p_sCommande.opEgal("LOGO", 0))
				{
					// Imprime le logo enregistré
					v_Retour.setValeur(WDAPIChaine.caract(28).opPlus(WDAPIChaine.caract(112)).opPlus(WDAPIChaine.caract(1)).opPlus(WDAPIChaine.caract(0)));
					return v_Retour;
				}
				else if (p_sCommande.opEgal("ENLARGE_ON", 0))
				{
					// Agrandissement
					v_Retour.setValeur(WDAPIChaine.caract(27).opPlus(WDAPIChaine.caract(33)).opPlus(WDAPIChaine.caract(32)));
					return v_Retour;
				}
				else if (p_sCommande.opEgal("ENLARGE_OFF", 0))
				{
					// Fin d'agrandissement
					v_Retour.setValeur(WDAPIChaine.caract(27).opPlus(WDAPIChaine.caract(33)).opPlus(WDAPIChaine.caract(0)));
					return v_Retour;
				}
				else if (p_sCommande.opEgal("LARGE_ON", 0))
				{
					// Grande taille
					v_Retour.setValeur(WDAPIChaine.caract(27).opPlus(WDAPIChaine.caract(33)).opPlus(WDAPIChaine.caract(16)));
					return v_Retour;
				}
				else if (p_sCommande.opEgal("UNDERLINE_ON", 0) || p_sCommande.opEgal("UNDERLINE_OFF", 0))
				{
					// Soulignement
					v_Retour.setValeur("");
					return v_Retour;
				}
				else if (p_sCommande.opEgal("PARTIAL_CUT", 0))
				{
					// Coupe partielle
					v_Retour.setValeur(WDAPIChaine.caract(27).opPlus(WDAPIChaine.caract(105)));
					return v_Retour;
				}
				else if (p_sCommande.opEgal("FULL_CUT", 0))
				{
					// Coupe totale
					v_Retour.setValeur(WDAPIChaine.caract(27).opPlus(WDAPIChaine.caract(105)));
					return v_Retour;
				}
				else if (p_sCommande.opEgal("DRAWER_ON", 0))
				{
					// Ouverture du tiroir
					v_Retour.setValeur(WDAPIChaine.caract(27).opPlus(WDAPIChaine.caract(29)).opPlus(WDAPIChaine.caract(1)).opPlus(WDAPIChaine.caract(27)).opPlus(WDAPIChaine.caract(112)).opPlus(WDAPIChaine.caract(0)).opPlus(WDAPIChaine.caract(50)).opPlus(WDAPIChaine.caract(249)));
					return v_Retour;
				}
				else if (p_sCommande.opEgal("EBARCODE", 0) || p_sCommande.opEgal("SBARCODE", 0))
				{
					v_Retour.setValeur("");
					return v_Retour;
				}
			}
			else if (p_sImprimante.opEgal("LASER", 0))
			{
				v_Retour.setValeur("");
			}
			else if (p_sImprimante.opEgal("MATRIX", 0))
			{
				// aucune séquence pour une imprimante matricielle
			}
			return v_Retour;
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
			return e_2.getValeurRetour();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
			return e_3.getValeurRetour();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static WDObjet fWD_controleAlpha(WDObjet p_sChaineSource)
{
	_instance.initExecProcGlobale("ControleAlpha");
	try
	{

		try
		{
			WDChaine sCaractAutorises = new WDChaineU();
			WDEntier4 i;
			i = new WDEntier4();
			WDChaine sChaineResu = new WDChaineU();
			sCaractAutorises.setValeur("+ abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
			sChaineResu.setValeur("");

			p_sChaineSource.setValeur(WDAPIChaine.sansAccent(p_sChaineSource));
			i.setValeur(1);
			while (i.opInfEgal(WDAPIChaine.taille(p_sChaineSource)))
			{
				if (WDAPIChaine.position(sCaractAutorises, p_sChaineSource.extrairePartieElement(i.getInt(), 1)).opSup(0))
				{
					sChaineResu.setValeur(sChaineResu.opPlus(p_sChaineSource.extrairePartieElement(i.getInt(), 1)));
				}
				// decalage de 1 caractère
				i.opInc();
			}
			return sChaineResu;
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
			return e_2.getValeurRetour();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
			return e_3.getValeurRetour();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static WDObjet fWD_convTurc(WDObjet p_chaine)
{
	_instance.initExecProcGlobale("ConvTurc");
	try
	{

		try
		{
			WDChaine sResultat = new WDChaineU();
			sResultat.setValeur(WDAPIChaine.remplace(p_chaine, new WDChaineU(","), new WDChaineU("")));

			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("-"), new WDChaineU("")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("I"), new WDChaineU("I")));


			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("Ü"), new WDChaineU("#U")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("O"), new WDChaineU("#O")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("İ"), new WDChaineU("#I")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("Ç"), new WDChaineU("#C")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("Ş"), new WDChaineU("#S")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("Ğ"), new WDChaineU("#G")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("ç"), new WDChaineU("#c")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("ü"), new WDChaineU("#u")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("ı"), new WDChaineU("#i")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("ğ"), new WDChaineU("#g")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("ş"), new WDChaineU("#s")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("ö"), new WDChaineU("#o")));

			sResultat.setValeur(WDAPIChaine.sansAccent(sResultat));




			return sResultat;
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
			return e_2.getValeurRetour();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
			return e_3.getValeurRetour();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static WDObjet fWD_convUtf8(WDObjet p_chaine)
{
	_instance.initExecProcGlobale("ConvUtf8");
	try
	{
		try
		{
			WDChaine sResultat = new WDChaineU();
			sResultat.setValeur(p_chaine);
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("I"), new WDChaineU("I")));

			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("#U"), new WDChaineU("Ü")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("#O"), new WDChaineU("O")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("#I"), new WDChaineU("İ")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("#C"), new WDChaineU("Ç")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("#S"), new WDChaineU("Ş")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("#G"), new WDChaineU("Ğ")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("#c"), new WDChaineU("ç")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("#u"), new WDChaineU("ü")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("#i"), new WDChaineU("ı")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("#g"), new WDChaineU("ğ")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("#s"), new WDChaineU("ş")));
			sResultat.setValeur(WDAPIChaine.remplace(sResultat, new WDChaineU("#o"), new WDChaineU("ö")));



			return sResultat;

		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
			return e_2.getValeurRetour();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
			return e_3.getValeurRetour();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_envoyer()
{
	_instance.initExecProcGlobale("Envoyer");
	try
	{

	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_gPSInitialise()
{
	_instance.initExecProcGlobale("GPSInitialise");
	try
	{

		try
		{
			WDAPIGPS.gpsInitParametre(4);
			 fWD__ChangementEtatGPS(WDAPIGPS.gpsEtat());
			WDAPIGPS.gpsEtat(new WDChaineU("ProcéduresGlobales._ChangementEtatGPS"));

		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_gereNotifications()
{
	_instance.initExecProcGlobale("GèreNotifications");
	try
	{

		try
		{
			GWDPcelinipartners.getInstance().vWD_gsinotif.setValeur(false);
			if (WDAPIDate_Commun.dateValide(GWDPcelinipartners.getInstance().getfen_main().mWD_Date).getBoolean())
			{
				if (WDAPIChaine.droite(GWDPcelinipartners.getInstance().getfen_main().mWD_Date, 4).opEgal(WDAPIChaine.droite(WDAPIDate_Commun.dateSys(), 4), 0))
				{
					GWDPcelinipartners.getInstance().vWD_gsinotif.setValeur(true);
				}
			}
			if (GWDPcelinipartners.getInstance().vWD_gsinotif.getBoolean())
			{
				if (GWDPcelinipartners.getInstance().vWD_gsinotifsend.opEgal(false, 0))
				{
					fWD_afficheNotification();
					GWDPcelinipartners.getInstance().vWD_gsinotifsend.setValeur(true);
				}
			}

		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_initPos()
{
	_instance.initExecProcGlobale("InitPos");
	try
	{

	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_int_cashnsafe(WDObjet p_sMessage)
{
	_instance.initExecProcGlobale("int_cashnsafe");
	try
	{

		try
		{
			WDChaine sMsgRetour = new WDChaineU();
			WDChaine sDonnes = new WDBuffer();
			if ((WDAPISocket.socketExiste("CASHNSAFE")).getBoolean())
			{}
			else
			{
				if (WDAPISocket.socketConnecte("CASHNSAFE", 9999, WDAPINet.netAdresseIP(new WDChaineU("cashnsafe-host.example")).getString()).getBoolean())
				{

					if ((WDAPISocket.socketEcrit("CASHNSAFE", WDAPIChaine.UnicodeVersAnsi(p_sMessage.opPlus("\r\n")))).getBoolean())
					{
						WDAPIVM_Commun.multitache(new WDEntier4(100));
						WDAPISocket.socketChangeModeTransmission("CASHNSAFE", 3);
						sDonnes.setValeur((WDAPISocket.socketLit("CASHNSAFE")).getDonneeBinaire());
						sMsgRetour.setValeur(WDAPIChaine.UTF8VersChaine(sDonnes));
						WDAPIDialogue.info(sMsgRetour.getString());
					}
					WDAPISocket.socketFerme("CASHNSAFE");

				}

			}
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_jAVA_ActiveGPSWL()
{
	_instance.initExecProcGlobale("JAVA_ActiveGPSWL");
	try
	{

		try
		{
			openLocationSettings();
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_litProfil()
{
	_instance.initExecProcGlobale("LitProfil");
	try
	{

		try
		{
			WDEntier4 fic;
			fic = new WDEntier4();
			WDChaineU vusrdata = new WDChaineU();
			WDChaine sRequete = new WDChaineU();
			fic.setValeur(WDAPIFichier_Commun.fFichierExiste(WDAPIFichier_Commun.fRepEnCours().opPlus("/cnpartners.ffg").getString()));
			if (fic.opSup(0))
			{
				fic.setValeur(WDAPIFichier_Commun.fOuvre(WDAPIFichier_Commun.fRepEnCours().opPlus("/cnpartners.ffg").getString(), 259));
				if (fic.opEgal(-1, 0))
				{
					WDAPIDialogue.erreur(WDAPIVM_Commun.erreurInfo(1).getString());
				}
				else
				{
					vusrdata.setValeur(WDAPIChaine.sansEspace(WDAPIFichier_Commun.fLitLigne(fic.getInt())));
					WDAPIFichier_Commun.fFerme(fic.getInt());
					if (vusrdata.opDiff("\u0004") & vusrdata.opDiff(""))
					{

						GWDPcelinipartners.getInstance().vWD_guserid.setValeur(WDAPIChaine.extraitChaine(vusrdata, 1, new WDChaineU("|")));
						GWDPcelinipartners.getInstance().vWD_gusername.setValeur(WDAPIChaine.extraitChaine(vusrdata, 2, new WDChaineU("|")));
						GWDPcelinipartners.getInstance().vWD_gusertelnr.setValeur(WDAPIChaine.extraitChaine(vusrdata, 3, new WDChaineU("|")));
						GWDPcelinipartners.getInstance().vWD_gusertype.setValeur(WDAPIChaine.extraitChaine(vusrdata, 4, new WDChaineU("|")));
						GWDPcelinipartners.getInstance().vWD_P_clouddb.setValeur(WDAPIChaine.extraitChaine(vusrdata, 5, new WDChaineU("|")));
						GWDPcelinipartners.getInstance().vWD_gusermanager.setValeur(WDAPIChaine.extraitChaine(vusrdata, 6, new WDChaineU("|")));
					}

					// On efface les cases de saisies
					GWDPcelinipartners.getInstance().getfen_main().mWD_sai_numtel.setValeur("");
					GWDPcelinipartners.getInstance().getfen_main().mWD_sai_password.setValeur("");

					WDObjet vusertype = GWDPcelinipartners.getInstance().vWD_gusertype;
					if (vusertype.opEgal(1, 0))
					{
						WDAPIMem.memCree("ZMREAD");
						sRequete.setValeur(new WDChaineU("SELECT npers, tel, nom1, '','','' FROM pospers WHERE  npers='").opPlus(WDAPINum.numeriqueVersChaine(GWDPcelinipartners.getInstance().vWD_guserid)).opPlus("'"));
						fWD_uTSelectCloud(new WDChaineU("ZMREAD"), sRequete, new WDEntier4(3));
						GWDPcelinipartners.getInstance().vWD_Mlgcloud.setValeur(WDAPIMem.memPremier("ZMREAD"));
						if (!WDAPIMem.memEnDehors("ZMREAD").getBoolean())
						{
							GWDPcelinipartners.getInstance().getfen_main().mWD_Saisie1.setValeur(WDAPIChaine.extraitChaine(GWDPcelinipartners.getInstance().vWD_Mlgcloud, 3));
							GWDPcelinipartners.getInstance().getfen_main().mWD_Saisie2.setValeur("");
							GWDPcelinipartners.getInstance().getfen_main().mWD_Saisie7.setValeur(WDAPIChaine.extraitChaine(WDAPIChaine.extraitChaine(GWDPcelinipartners.getInstance().vWD_Mlgcloud, 4), 2, new WDChaineU(";")));
							GWDPcelinipartners.getInstance().getfen_main().mWD_Saisie3.setValeur(WDAPIChaine.extraitChaine(GWDPcelinipartners.getInstance().vWD_Mlgcloud, 2));
							GWDPcelinipartners.getInstance().getfen_main().mWD_Date.setValeur(WDAPIChaine.extraitChaine(GWDPcelinipartners.getInstance().vWD_Mlgcloud, 6));
						}
						WDAPIMem.memSupprimeTout("ZMREAD");

						// Libellé de bienvenue
						GWDPcelinipartners.getInstance().getfen_main().mWD_lib_user.setProp(EWDPropriete.PROP_LIBELLE, new WDChaineU(WDChaineMultilangue.getString("Bienvenue", "Hoşgeldin ", "Welcome ", "Bienvenue")).opPlus(" ").opPlus(GWDPcelinipartners.getInstance().getfen_main().mWD_Saisie1));

					}
					else if (vusertype.opEgal(2, 0))
					{
						WDAPIMem.memCree("ZMREAD");
						sRequete.setValeur(new WDChaineU("SELECT prefcli, gsm, nomcli, nmatricule,prenom,datenaiss FROM poscli WHERE prefcli='").opPlus(WDAPIChaine.remplace(GWDPcelinipartners.getInstance().vWD_guserid, new WDChaineU("'"), new WDChaineU("''"))).opPlus("'"));
						fWD_uTSelectCloud(new WDChaineU("ZMREAD"), sRequete, new WDEntier4(6));
						GWDPcelinipartners.getInstance().vWD_Mlgcloud.setValeur(WDAPIMem.memPremier("ZMREAD"));
						if (!WDAPIMem.memEnDehors("ZMREAD").getBoolean())
						{
							GWDPcelinipartners.getInstance().getfen_main().mWD_Saisie1.setValeur(WDAPIChaine.extraitChaine(GWDPcelinipartners.getInstance().vWD_Mlgcloud, 5));
							GWDPcelinipartners.getInstance().getfen_main().mWD_Saisie2.setValeur(WDAPIChaine.extraitChaine(GWDPcelinipartners.getInstance().vWD_Mlgcloud, 3));
							GWDPcelinipartners.getInstance().getfen_main().mWD_Saisie7.setValeur(WDAPIChaine.extraitChaine(GWDPcelinipartners.getInstance().vWD_Mlgcloud, 4));
							GWDPcelinipartners.getInstance().getfen_main().mWD_Saisie3.setValeur(WDAPIChaine.extraitChaine(GWDPcelinipartners.getInstance().vWD_Mlgcloud, 2));
							GWDPcelinipartners.getInstance().getfen_main().mWD_Date.setValeur(WDAPIChaine.extraitChaine(GWDPcelinipartners.getInstance().vWD_Mlgcloud, 6));
						}
						WDAPIMem.memSupprimeTout("ZMREAD");

						// Libellé de bienvenue
						GWDPcelinipartners.getInstance().getfen_main().mWD_lib_user.setProp(EWDPropriete.PROP_LIBELLE, new WDChaineU(WDChaineMultilangue.getString("Bienvenue", "Hoşgeldin ", "Welcome ", "Bienvenue")).opPlus(" ").opPlus(GWDPcelinipartners.getInstance().getfen_main().mWD_Saisie1));
					}

					fic.setValeur(WDAPIFichier_Commun.fFichierExiste(WDAPIFichier_Commun.fRepEnCours().opPlus("/notifs.ffg").getString()));
					if (fic.opEgal(0, 0))
					{
						fic.setValeur(WDAPIFichier_Commun.fOuvre(WDAPIFichier_Commun.fRepEnCours().opPlus("/notifs.ffg").getString(), 259));
						if (fic.opEgal(-1, 0))
						{
							WDAPIDialogue.erreur(WDAPIVM_Commun.erreurInfo(1).getString());
						}
						else
						{
							WDAPIFichier_Commun.fPositionne(fic.getInt(), 0L, 0);
							WDAPIFichier_Commun.fEcritLigne(fic.getInt(), GWDPcelinipartners.getInstance().getfen_main().mWD_Date.opPlus("|").opPlus("0|").getString());
							WDAPIFichier_Commun.fFerme(fic.getInt());
						}
					}

					GWDPcelinipartners.getInstance().vWD_p_agendapersonnel.setValeur(false);
					GWDPcelinipartners.getInstance().vWD_gusermanager.setValeur("1");
					GWDPcelinipartners.getInstance().mWD_fen_main.setProp(EWDPropriete.PROP_PLAN, 5);
				}
			}
			else
			{
				GWDPcelinipartners.getInstance().mWD_fen_main.setProp(EWDPropriete.PROP_PLAN, 4);
			}
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_loginUser(WDObjet p_sUser, WDObjet p_sPass)
{
	_instance.initExecProcGlobale("LoginUser");
	try
	{

		WDChaine sUserEMail = new WDChaineU();
		try
		{
			WDAPIMem.memCree("OPENTAB");
			WDErreurManager.erreurGeneration("Erreur sur l'objet: ProcéduresGlobales\r\n\tTraitement : LoginUser (0)\r\n\tCode: 301\r\n\tMessage: 'logusers' is unknown or inaccessible.\r\n\tLigne : 3, Colonne : 11\r\n\r\n");
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_notificationInfo()
{
	_instance.initExecProcGlobale("NotificationInfo");
	try
	{

		try
		{
			WDAPIFenetre_Commun.ouvreFille(GWDPcelinipartners.getInstance().mWD_fen_msg);
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_notifyImage(WDObjet p_sOrigine)
{
	_instance.initExecProcGlobale("NotifyImage");
	try
	{

		try
		{
			// Origine 1 ou 2 : aucun traitement
			if (p_sOrigine.opEgal(1, 0))
			{
			}
			else if (p_sOrigine.opEgal(2, 0))
			{
			}

		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_notifyVideo(WDObjet p_sOrigine)
{
	_instance.initExecProcGlobale("NotifyVideo");
	try
	{

		try
		{
			// Origine 1 ou 2 : aucun traitement
			if (p_sOrigine.opEgal(1, 0))
			{
			}
			else if (p_sOrigine.opEgal(2, 0))
			{
			}

		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_procclicmarqueurshop()
{
	_instance.initExecProcGlobale("procclicmarqueurshop");
	try
	{

		try
		{
			if (WDAPIVM.enModeArrierePlan().getBoolean())
			{
				// rien en arrière-plan
			}
			else
			{
				WDVarNonAllouee ma_position = WDVarNonAllouee.ref;
				WDAbstractInstance ma_position2 = new WDInstance(new WDGeoPosition());
				ma_position2.setValeur(WDAPIGPS.gpsRecuperePosition());
				if (WDObjet.ErreurDetectee.opEgal(false, 0))
				{
					WDAPIGeo.geoLanceAppli(ma_position2, GWDPcelinipartners.getInstance().vWD_MonMarqueurshop.getProp(EWDPropriete.PROP_POSITION));
				}

			}
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}




public static void fWD_procclicmarqueurshop2()
{
	_instance.initExecProcGlobale("procclicmarqueurshop2");
	try
	{

		try
		{
			if (WDAPIVM.enModeArrierePlan().getBoolean())
			{
				// rien en arrière-plan
			}
			else
			{
				WDVarNonAllouee ma_position = WDVarNonAllouee.ref;
				WDAbstractInstance ma_position2 = new WDInstance(new WDGeoPosition());
				ma_position2.setValeur(WDAPIGPS.gpsRecuperePosition());
				if (WDObjet.ErreurDetectee.opEgal(false, 0))
				{
					WDAPIGeo.geoLanceAppli(ma_position2, GWDPcelinipartners.getInstance().vWD_MonMarqueurshop2.getProp(EWDPropriete.PROP_POSITION));
				}

			}
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_procpositionshop()
{
	_instance.initExecProcGlobale("Procpositionshop");
	try
	{

		try
		{
			if (WDAPIVM.enModeArrierePlan().getBoolean())
			{
				// rien en arrière-plan
			}
			else
			{
				GWDPcelinipartners.getInstance().vWD_monshop.setProp(EWDPropriete.PROP_LATITUDE, 40.953841); //Latitude
				GWDPcelinipartners.getInstance().vWD_monshop.setProp(EWDPropriete.PROP_LONGITUDE, 29.100273); // Longitude
				GWDPcelinipartners.getInstance().vWD_MonMarqueurshop.setProp(EWDPropriete.PROP_POSITION, GWDPcelinipartners.getInstance().vWD_monshop);
				GWDPcelinipartners.getInstance().vWD_MonMarqueurshop.setProp(EWDPropriete.PROP_NOM, "Shop");
				GWDPcelinipartners.getInstance().vWD_MonMarqueurshop.setProp(EWDPropriete.PROP_IMAGE, "marqueursofit.png");
				GWDPcelinipartners.getInstance().vWD_MonMarqueurshop.setProp(EWDPropriete.PROP_ACTIONCLIC, new WDChaineU("ProcéduresGlobales.procclicmarqueurshop"));
				WDErreurManager.erreurGeneration("Erreur sur l'objet: ProcéduresGlobales\r\n\tTraitement : Procpositionshop (0)\r\n\tCode: 305\r\n\tMessage: 'carte_sofit' does not exist in 'fen_main'.\r\n\tLigne : 12, Colonne : 30\r\n\r\n\r\nErreur sur l'objet: ProcéduresGlobales\r\n\tTraitement : Procpositionshop (0)\r\n\tCode: 305\r\n\tMessage: 'carte_sofit' does not exist in 'fen_main'.\r\n\tLigne : 12, Colonne : 30\r\n\r\n");

			}
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_prtOrderLocal()
{
	_instance.initExecProcGlobale("PrtOrderLocal");
	try
	{

		WDChaineU vfmtFichier = new WDChaineU();
		WDChaineU sLibelle = new WDChaineU();
		WDChaineU vdesImp = new WDChaineU();
		WDChaine vtexte = new WDChaineU();
		WDChaineU vm = new WDChaineU();
		WDChaineU vs = new WDChaineU();
		WDChaineU vc = new WDChaineU();
		WDEntier4 vn;
		vn = new WDEntier4();
		WDEntier4 vino;
		vino = new WDEntier4();
		WDChaineU sTitre = new WDChaineU();
		WDChaineU mktexte = new WDChaineU();
		WDChaineU tabDupli = new WDChaineU();
		WDChaineU vnomETB = new WDChaineU();
		WDChaineU vadrsETB1 = new WDChaineU();
		WDChaineU vadrsETB2 = new WDChaineU();
		WDChaineU vcplETB = new WDChaineU();
		WDChaineU vnumTVA = new WDChaineU();
		WDChaineU vnumEntID = new WDChaineU();
		WDChaineU vnumELtd = new WDChaineU();
		WDChaineU vcurrency = new WDChaineU();
		WDChaineU vEntete_COMM = new WDChaineU();
		WDChaineU vEntete_BILL = new WDChaineU();
		WDChaineU vEntete_SPARE = new WDChaineU();
		WDChaineU vEntete_TOTAL = new WDChaineU();
		WDChaineU vEntete_TOTAL2 = new WDChaineU();
		WDChaineU mk = new WDChaineU();
		WDChaineU gc = new WDChaineU();
		WDChaineU tc = new WDChaineU();
		WDChaineU ncurrency = new WDChaineU();
		WDEntier4 TAILLE_LIGNE = new WDEntier4();
		WDEntier4 TAILLE_LIGNE2 = new WDEntier4();
		WDEntier4 nMiseEnPage = new WDEntier4();
		WDChaineU vkeybfmsg = new WDChaineU();
		WDEntier4 ni_Titre = new WDEntier4();
		WDChaineU vchoixArt = new WDChaineU();
		WDEntier4 vQuantite = new WDEntier4();
		WDReel cashSum = new WDReel();
		WDReel cardSum = new WDReel();
		WDChaineU vChoixD = new WDChaineU();
		WDChaineU sLibelle2 = new WDChaineU();
		WDChaine vprtCourant = new WDChaineU();
		WDChaineU vImp = new WDChaineU();
		WDVarNonAllouee vterminal = WDVarNonAllouee.ref;
		WDChaineU texteOut = new WDChaineU();
		try
		{
			vtexte.setValeur("");
			cashSum.setValeur(0);
			vprtCourant.setValeur("-1");
			// Structure d'impression
			WDObjet vprtprt = new WDTableauSimple(1, new int[] {5}, 0, 12, 0);
			// Info sur l'imprimante (numéro)
			WDObjet vprtprtnum = new WDTableauSimple(1, new int[] {5}, 0, 12, 0);
			// Info sur l'imprimante (terminal)
			WDObjet vprttermprt = new WDTableauSimple(1, new int[] {5}, 0, 12, 0);
			vn.setValeur(1);
			while (vn.opInfEgal(5))
			{
				vprtprt.get(vn).setValeur(-1);
				vprtprtnum.get(vn).setValeur(0);
				vprttermprt.get(vn).setValeur(0);
				vn.opInc();
			}
			WDErreurManager.erreurGeneration("Erreur sur l'objet: ProcéduresGlobales\r\n\tTraitement : PrtOrderLocal (0)\r\n\tCode: 301\r\n\tMessage: 'v_user' is unknown or inaccessible.\r\n\tLigne : 40, Colonne : 11\r\n\r\n");

		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_prtZ()
{
	_instance.initExecProcGlobale("PrtZ");
	try
	{

	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_prtbilllocal(WDObjet p_ni_depperBill)
{
	 fWD_prtbilllocal(p_ni_depperBill, new WDChaineU(""));
}



public static void fWD_prtbilllocal(WDObjet p_ni_depperBill, WDObjet p_sPlaceTable)
{
	_instance.initExecProcGlobale("Prtbilllocal");
	try
	{

		WDChaineU vfmtFichier = new WDChaineU();
		WDChaineU sLibelle = new WDChaineU();
		WDChaineU vdesImp = new WDChaineU();
		WDChaine vtexte = new WDChaineU();
		WDChaineU vm = new WDChaineU();
		WDChaineU vs = new WDChaineU();
		WDChaineU vc = new WDChaineU();
		WDEntier4 vn;
		vn = new WDEntier4();
		WDEntier4 vino;
		vino = new WDEntier4();
		WDChaineU sTitre = new WDChaineU();
		WDChaineU mktexte = new WDChaineU();
		WDChaineU tabDupli = new WDChaineU();
		WDChaineU vnomETB = new WDChaineU();
		WDChaineU vadrsETB1 = new WDChaineU();
		WDChaineU vadrsETB2 = new WDChaineU();
		WDChaineU vcplETB = new WDChaineU();
		WDChaineU vnumTVA = new WDChaineU();
		WDChaineU vnumEntID = new WDChaineU();
		WDChaineU vnumELtd = new WDChaineU();
		WDChaineU vcurrency = new WDChaineU();
		WDChaineU vEntete_COMM = new WDChaineU();
		WDChaineU vEntete_BILL = new WDChaineU();
		WDChaineU mk = new WDChaineU();
		WDChaineU gc = new WDChaineU();
		WDChaineU tc = new WDChaineU();
		WDChaineU ncurrency = new WDChaineU();
		WDChaineU vkeybfmsg = new WDChaineU();
		WDChaineU vchoixArt = new WDChaineU();
		WDChaineU vChoixD = new WDChaineU();
		WDEntier4 TAILLE_LIGNE = new WDEntier4();
		WDChaineU vChoixDstype = new WDChaineU();
		WDEntier4 TAILLE_LIGNE2 = new WDEntier4();
		WDChaineU vImp = new WDChaineU();
		WDEntier4 nMiseEnPage = new WDEntier4();
		WDReel cashSum = new WDReel();
		WDReel cardSum = new WDReel();
		WDChaineU texteOut = new WDChaineU();
		WDVarNonAllouee vterminal = WDVarNonAllouee.ref;
		try
		{
			vtexte.setValeur("");
			cashSum.setValeur(0);
			// Structure d'impression
			WDObjet vprtprt = new WDTableauSimple(1, new int[] {5}, 0, 12, 0);
			// Info sur l'imprimante (numéro)
			WDObjet vprtprtnum = new WDTableauSimple(1, new int[] {5}, 0, 12, 0);
			// Info sur l'imprimante (terminal)
			WDObjet vprttermprt = new WDTableauSimple(1, new int[] {5}, 0, 12, 0);

			vn.setValeur(1);
			while (vn.opInfEgal(5))
			{
				vprtprt.get(vn).setValeur(-1);
				vprtprtnum.get(vn).setValeur(0);
				vprttermprt.get(vn).setValeur(0);
				vn.opInc();
			}
			WDErreurManager.erreurGeneration("Erreur sur l'objet: ProcéduresGlobales\r\n\tTraitement : Prtbilllocal (0)\r\n\tCode: 301\r\n\tMessage: 'v_user' is unknown or inaccessible.\r\n\tLigne : 38, Colonne : 11\r\n\r\n");
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_rafraichitEtat()
{
	_instance.initExecProcGlobale("RafraîchitEtat");
	try
	{

	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_uTEcrParam(WDObjet p_sNom, WDObjet p_sValeur)
{
	_instance.initExecProcGlobale("UTEcrParam");
	try
	{

	}
	finally
	{
		finExecProcGlobale();
	}
}

public static void fWD_uTEcrParamCloud(WDObjet p_sNom, WDObjet p_sValeur)
{
	_instance.initExecProcGlobale("UTEcrParamCloud");
	try
	{

		WDChaine sDonnees = new WDChaineU();
		try
		{
			WDWSClientJNI client = WDWSManager.getClientWS("SOAP webservice API", "SOAP webservice API");
			WDObjet[] vParams = new WDObjet[2];
			vParams[0] = GWDPcelinipartners.getInstance().vWD_P_clouddb;
			// les apostrophes du nom et de la valeur sont doublées pour la requête SQL
			vParams[1] = new WDChaineU("UPDATE tparamet SET cvaleur='").opPlus(WDAPIChaine.remplace(p_sValeur, new WDChaineU("'"), new WDChaineU("''"))).opPlus("' WHERE cnom='").opPlus(WDAPIChaine.remplace(p_sNom, new WDChaineU("'"), new WDChaineU("''"))).opPlus("'");
			sDonnees.setValeur(client.invoquerMethode("updselect", vParams));
			WDAPIChaine.position(sDonnees, new WDChaineU("Success")).opSup(0);
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static WDObjet fWD_uTLecParam(WDObjet p_sNom)
{
	return fWD_uTLecParam(p_sNom, new WDBooleen(false));
}

public static WDObjet fWD_uTLecParam(WDObjet p_sNom, WDObjet p_ouCrypte)
{
	_instance.initExecProcGlobale("UTLecParam");
	try
	{

		try
		{
			WDChaine sValeur = new WDChaineU();
			sValeur.setValeur("");

			return sValeur;
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
			return e_2.getValeurRetour();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
			return e_3.getValeurRetour();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

public static WDObjet fWD_uTLecParamCloud(WDObjet p_sNom)
{
	return fWD_uTLecParamCloud(p_sNom, new WDBooleen(false));
}

public static WDObjet fWD_uTLecParamCloud(WDObjet p_sNom, WDObjet p_ouCrypte)
{
	_instance.initExecProcGlobale("UTLecParamCloud");
	try
	{

		try
		{
			WDChaine sValeur = new WDChaineU();
			sValeur.setValeur("");

			WDAPIMem.memCree("ZMREAD");
			 fWD_uTSelectCloud(new WDChaineU("ZMREAD"), new WDChaineU("SELECT tparamet.CVALEUR FROM tparamet WHERE cnom='").opPlus(WDAPIChaine.remplace(p_sNom, new WDChaineU("'"), new WDChaineU("''"))).opPlus("'"), new WDEntier4(1));
			GWDPcelinipartners.getInstance().vWD_Mlgcloud.setValeur(WDAPIMem.memPremier("ZMREAD"));
			if (!WDAPIMem.memEnDehors("ZMREAD").getBoolean())
			{
				sValeur.setValeur(WDAPIChaine.extraitChaine(GWDPcelinipartners.getInstance().vWD_Mlgcloud, 1));
			}
			else
			{
				sValeur.setValeur("");
			}

			WDAPIMem.memSupprimeTout("ZMREAD");

			return sValeur;
		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
			return e_2.getValeurRetour();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
			return e_3.getValeurRetour();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}
public static void fWD_uTSelectCloud(WDObjet p_sNomMem, WDObjet p_sRequete, WDObjet p_nSepColonne)
{
	 fWD_uTSelectCloud(p_sNomMem, p_sRequete, p_nSepColonne, new WDEntier4(0), new WDEntier4(0));
}

public static void fWD_uTSelectCloud(WDObjet p_sNomMem, WDObjet p_sRequete, WDObjet p_nSepColonne, WDObjet p_nNbRetourneLigne)
{
	 fWD_uTSelectCloud(p_sNomMem, p_sRequete, p_nSepColonne, p_nNbRetourneLigne, new WDEntier4(0));
}
public static void fWD_uTSelectCloud(WDObjet p_sNomMem, WDObjet p_sRequete, WDObjet p_nSepColonne, WDObjet p_nNbRetourneLigne, WDObjet p_nNumlgDebut)
{
	_instance.initExecProcGlobale("UTSelectCloud");
	try
	{
		WDChaine sLigneData = new WDChaineU();
		WDBuffer sDonnees = new WDBuffer();
		WDChaine sDonneesTampon = new WDChaineU();
		WDChaine vdonnes_XML = new WDChaineU();

		try
		{
			if (p_nNbRetourneLigne.opSup(0))
			{
				p_nNbRetourneLigne.opDec();
			}
			if (p_nNumlgDebut.opSup(0))
			{
				p_nNumlgDebut.opDec();
			}

			WDWSClientJNI client = WDWSManager.getClientWS("SOAP webservice API", "SOAP webservice API");
			WDObjet[] vParams = new WDObjet[6];
			vParams[0] = GWDPcelinipartners.getInstance().vWD_P_clouddb;
			vParams[1] = p_sRequete;
			vParams[2] = p_nSepColonne;
			vParams[3] = p_nNbRetourneLigne;
			vParams[4] = new WDBooleen(false);
			vParams[5] = p_nNumlgDebut;
			sDonneesTampon.setValeur(client.invoquerMethode("getselect", vParams));

			// On traite les données XML

			vdonnes_XML.setValeur("XML");
			WDAPIXmlClassic.xmlDocument(vdonnes_XML.getString(), sDonneesTampon);
			WDAPIXmlClassic.xmlRacine(vdonnes_XML.getString());
			WDAPIXmlClassic.xmlFils(vdonnes_XML.getString());
			WDAPIXmlClassic.xmlPremier(vdonnes_XML.getString());

			sLigneData.setValeur("");
			while (!(WDAPIXmlClassic.xmlEnDehors(vdonnes_XML.getString()).getBoolean()))
			{
				if (WDAPIXmlClassic.XMLNomElement(vdonnes_XML.getString()).opEgal("col0", 0) & (WDAPIChaine.sansEspace(sLigneData).opDiff("")))
				{
					WDAPIMem.memAjoute(p_sNomMem.getString(), new WDChaineU(""), WDAPIChaine.UnicodeVersAnsi(sLigneData));
					sLigneData.setValeur("");
				}
				sLigneData.setValeur(sLigneData.opPlus(fWD_convUtf8((WDAPIChaine.sansEspace(WDAPIXmlClassic.xmlDonnee(vdonnes_XML.getString()))).opPlus("\t"))));
				WDAPIXmlClassic.xmlSuivant(vdonnes_XML.getString());
			}

			if (WDAPIChaine.sansEspace(sLigneData).opEgal("\t", 0))
			{
				sLigneData.setValeur("");
			}
			if (WDAPIChaine.sansEspace(sLigneData).opDiff(""))
			{
				WDAPIMem.memAjoute(p_sNomMem.getString(), new WDChaineU(""), WDAPIChaine.UnicodeVersAnsi(sLigneData));
				sLigneData.setValeur("");
			}

			WDAPIXmlClassic.xmlTermine(vdonnes_XML.getString());

		}
		catch (WDErreurNonFatale e_2)
		{
			e_2.catch_GEN();
		}
		catch (WDException e_3)
		{
			e_3.catch_GEN();
		}
	}
	finally
	{
		finExecProcGlobale();
	}
}

}
