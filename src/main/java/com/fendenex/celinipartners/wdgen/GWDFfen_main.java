/*
 * Builds the main window and its eight controls, one label and seven edit fields, each a nested
 * subclass whose initialiserObjet sets its window, identifier, name, multilingual label, position,
 * size, anchoring, label style and frame, then calls terminerInitialisation. creerChamps only
 * instantiates the controls. The window's own initialiserObjet configures the window, then
 * initialises each control and registers it under its name, so creerChamps must have run first or
 * those calls hit null fields. The remaining overrides return fixed display settings and point
 * back to the project singleton, whose mWD_fen_main field is also what WDActiviteFenetre hands to
 * its activity.
 */
package com.fendenex.celinipartners.wdgen;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.types.WDChaineMultilangue;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.libelle.WDLibelle;
import fr.pcsoft.wdjava.ui.champs.saisie.EditChamp;

public class GWDFfen_main extends WDFenetre
{
	/**
	 * Date entry control; null until creerChamps assigns it.
	 */
	public GWDDate mWD_Date;

	/**
	 * Inner rather than static so initialiserObjet can pass the enclosing window through
	 * GWDFfen_main.this; the seven edit-field classes below follow this same pattern and differ
	 * only in identifier, name, label, vertical position, altitude, tab number and, for the
	 * password field, one extra setter.
	 */
	class GWDDate extends EditChamp
	{
		/**
		 * Empty, so this field registers no listeners; initialiserObjet still calls it before
		 * finishing.
		 */
		@Override
		public void activerEcoute()
		{
		}
		@Override
		public void initialiserObjet()
		{
			// Base initialisation comes before all the setters and terminerInitialisation after
			// them; every control in this file keeps that order.
			super.initialiserObjet();
			super.setFenetre(GWDFfen_main.this.getWDFenetreThis());
			// Identifier distinct from every other control here: the label, the seven fields and
			// the window each get their own value.
			super.setQuid(2460280000000000101l);
			super.setChecksum("0");
			super.setNom("Date");
			super.setType(2);
			super.setBulle(WDChaineMultilangue.getString("","","",""));
			// The four arguments are language variants; every label in this file passes them in
			// the same order, with the French text first.
			super.setLibelle(WDChaineMultilangue.getString("Date","Tarih","Date","Datum"));
			super.setMenuContextuelSysteme();
			super.setNote("",WDChaineMultilangue.getString("","","",""));
			super.setNavigable(true);
			super.setEtatInitial(0);
			// Controls share x = 16 and a 289 by 40 size and are stacked downward: the label at y
			// 16, this field at 70, then 120, 170, 220, 270, 320 and the password field at 360,
			// whose bottom edge at 400 sits inside the window's height of 402.
			super.setPositionInitiale(16, 70);
			super.setTailleInitiale(289, 40);
			super.setPlan(0);
			super.setTailleMin(0, 0);
			// Integer.MAX_VALUE in both directions leaves the size with no practical upper bound,
			// while the zero minimum lets it shrink fully.
			super.setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			super.setVisibleInitial(true);
			// Altitude values run from 1 for the label to 8 for the password field, one per
			// control, in the same order the controls are added to the window.
			super.setAltitude(2);
			super.setAncrageInitial(4, 1000, 1000, 1000, 1000, 0, false);
			// Tab numbers run 1 to 7 across the edit fields in top-to-bottom order; the label gets
			// none.
			super.setNumTab(1);
			super.setTauxParallaxe(0, 0, false);
			super.setPresenceLibelle(true);
			// All seven edit fields use this same label colour and font; only the label control
			// uses a larger font and a different argument list.
			super.setStyleLibelle(6841183, creerPolice_GEN("Roboto",-11.0F,2,0,1.0F,0.0F), -1, 0, 0);
			super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(2, 14736602, 6315098, 16119285, 2.0, 2.0, 1, 1, null),0, 0, 0, 0);
			// Called after every property is set and just before terminerInitialisation.
			activerEcoute();
			super.terminerInitialisation();
		}
	}
	/**
	 * Entry field configured like Date apart from its identifier, label, y = 120, altitude 3 and
	 * tab 2.
	 */
	public GWDSaisie1 mWD_Saisie1;

	class GWDSaisie1 extends EditChamp
	{
		@Override
		public void activerEcoute()
		{
		}
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetre(GWDFfen_main.this.getWDFenetreThis());
			super.setQuid(2460280000000000102l);
			super.setChecksum("0");
			super.setNom("Saisie1");
			super.setType(2);
			super.setBulle(WDChaineMultilangue.getString("","","",""));
			super.setLibelle(WDChaineMultilangue.getString("Saisie1","Saisie1","Saisie1","Saisie1"));
			super.setMenuContextuelSysteme();
			super.setNote("",WDChaineMultilangue.getString("","","",""));
			super.setNavigable(true);
			super.setEtatInitial(0);
			// 50 below Date's 70; each following field keeps this step until the password field,
			// which sits only 40 below the phone field.
			super.setPositionInitiale(16, 120);
			super.setTailleInitiale(289, 40);
			super.setPlan(0);
			super.setTailleMin(0, 0);
			super.setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			super.setVisibleInitial(true);
			super.setAltitude(3);
			super.setAncrageInitial(4, 1000, 1000, 1000, 1000, 0, false);
			super.setNumTab(2);
			super.setTauxParallaxe(0, 0, false);
			super.setPresenceLibelle(true);
			super.setStyleLibelle(6841183, creerPolice_GEN("Roboto",-11.0F,2,0,1.0F,0.0F), -1, 0, 0);
			super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(2, 14736602, 6315098, 16119285, 2.0, 2.0, 1, 1, null),0, 0, 0, 0);
			activerEcoute();
			super.terminerInitialisation();
		}
	}
	/**
	 * Entry field configured like Date apart from its identifier, label, y = 170, altitude 4 and
	 * tab 3.
	 */
	public GWDSaisie2 mWD_Saisie2;

	class GWDSaisie2 extends EditChamp
	{
		@Override
		public void activerEcoute()
		{
		}
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetre(GWDFfen_main.this.getWDFenetreThis());
			super.setQuid(2460280000000000103l);
			super.setChecksum("0");
			super.setNom("Saisie2");
			super.setType(2);
			super.setBulle(WDChaineMultilangue.getString("","","",""));
			super.setLibelle(WDChaineMultilangue.getString("Saisie2","Saisie2","Saisie2","Saisie2"));
			super.setMenuContextuelSysteme();
			super.setNote("",WDChaineMultilangue.getString("","","",""));
			super.setNavigable(true);
			super.setEtatInitial(0);
			super.setPositionInitiale(16, 170);
			super.setTailleInitiale(289, 40);
			super.setPlan(0);
			super.setTailleMin(0, 0);
			super.setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			super.setVisibleInitial(true);
			super.setAltitude(4);
			super.setAncrageInitial(4, 1000, 1000, 1000, 1000, 0, false);
			super.setNumTab(3);
			super.setTauxParallaxe(0, 0, false);
			super.setPresenceLibelle(true);
			super.setStyleLibelle(6841183, creerPolice_GEN("Roboto",-11.0F,2,0,1.0F,0.0F), -1, 0, 0);
			super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(2, 14736602, 6315098, 16119285, 2.0, 2.0, 1, 1, null),0, 0, 0, 0);
			activerEcoute();
			super.terminerInitialisation();
		}
	}
	/**
	 * Entry field configured like Date apart from its identifier, label, y = 220, altitude 5 and
	 * tab 4.
	 */
	public GWDSaisie3 mWD_Saisie3;

	class GWDSaisie3 extends EditChamp
	{
		@Override
		public void activerEcoute()
		{
		}
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetre(GWDFfen_main.this.getWDFenetreThis());
			super.setQuid(2460280000000000104l);
			super.setChecksum("0");
			super.setNom("Saisie3");
			super.setType(2);
			super.setBulle(WDChaineMultilangue.getString("","","",""));
			super.setLibelle(WDChaineMultilangue.getString("Saisie3","Saisie3","Saisie3","Saisie3"));
			super.setMenuContextuelSysteme();
			super.setNote("",WDChaineMultilangue.getString("","","",""));
			super.setNavigable(true);
			super.setEtatInitial(0);
			super.setPositionInitiale(16, 220);
			super.setTailleInitiale(289, 40);
			super.setPlan(0);
			super.setTailleMin(0, 0);
			super.setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			super.setVisibleInitial(true);
			super.setAltitude(5);
			super.setAncrageInitial(4, 1000, 1000, 1000, 1000, 0, false);
			super.setNumTab(4);
			super.setTauxParallaxe(0, 0, false);
			super.setPresenceLibelle(true);
			super.setStyleLibelle(6841183, creerPolice_GEN("Roboto",-11.0F,2,0,1.0F,0.0F), -1, 0, 0);
			super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(2, 14736602, 6315098, 16119285, 2.0, 2.0, 1, 1, null),0, 0, 0, 0);
			activerEcoute();
			super.terminerInitialisation();
		}
	}
	/**
	 * Entry field configured like Date apart from its identifier, label, y = 270, altitude 6 and
	 * tab 5.
	 */
	public GWDSaisie7 mWD_Saisie7;

	class GWDSaisie7 extends EditChamp
	{
		@Override
		public void activerEcoute()
		{
		}
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetre(GWDFfen_main.this.getWDFenetreThis());
			super.setQuid(2460280000000000105l);
			super.setChecksum("0");
			super.setNom("Saisie7");
			super.setType(2);
			super.setBulle(WDChaineMultilangue.getString("","","",""));
			super.setLibelle(WDChaineMultilangue.getString("Saisie7","Saisie7","Saisie7","Saisie7"));
			super.setMenuContextuelSysteme();
			super.setNote("",WDChaineMultilangue.getString("","","",""));
			super.setNavigable(true);
			super.setEtatInitial(0);
			super.setPositionInitiale(16, 270);
			super.setTailleInitiale(289, 40);
			super.setPlan(0);
			super.setTailleMin(0, 0);
			super.setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			super.setVisibleInitial(true);
			super.setAltitude(6);
			super.setAncrageInitial(4, 1000, 1000, 1000, 1000, 0, false);
			super.setNumTab(5);
			super.setTauxParallaxe(0, 0, false);
			super.setPresenceLibelle(true);
			super.setStyleLibelle(6841183, creerPolice_GEN("Roboto",-11.0F,2,0,1.0F,0.0F), -1, 0, 0);
			super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(2, 14736602, 6315098, 16119285, 2.0, 2.0, 1, 1, null),0, 0, 0, 0);
			activerEcoute();
			super.terminerInitialisation();
		}
	}
	/**
	 * Phone number entry field, the sixth in tab order.
	 */
	public GWDsai_numtel mWD_sai_numtel;

	class GWDsai_numtel extends EditChamp
	{
		@Override
		public void activerEcoute()
		{
		}
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetre(GWDFfen_main.this.getWDFenetreThis());
			super.setQuid(2460280000000000106l);
			super.setChecksum("0");
			super.setNom("sai_numtel");
			super.setType(2);
			super.setBulle(WDChaineMultilangue.getString("","","",""));
			super.setLibelle(WDChaineMultilangue.getString("Téléphone","Telefon","Phone","Telefoon"));
			super.setMenuContextuelSysteme();
			super.setNote("",WDChaineMultilangue.getString("","","",""));
			super.setNavigable(true);
			super.setEtatInitial(0);
			super.setPositionInitiale(16, 320);
			super.setTailleInitiale(289, 40);
			super.setPlan(0);
			super.setTailleMin(0, 0);
			super.setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			super.setVisibleInitial(true);
			super.setAltitude(7);
			super.setAncrageInitial(4, 1000, 1000, 1000, 1000, 0, false);
			super.setNumTab(6);
			super.setTauxParallaxe(0, 0, false);
			super.setPresenceLibelle(true);
			super.setStyleLibelle(6841183, creerPolice_GEN("Roboto",-11.0F,2,0,1.0F,0.0F), -1, 0, 0);
			super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(2, 14736602, 6315098, 16119285, 2.0, 2.0, 1, 1, null),0, 0, 0, 0);
			activerEcoute();
			super.terminerInitialisation();
		}
	}
	/**
	 * Password entry field, the last control down the window and the last in tab order.
	 */
	public GWDsai_password mWD_sai_password;

	class GWDsai_password extends EditChamp
	{
		@Override
		public void activerEcoute()
		{
		}
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetre(GWDFfen_main.this.getWDFenetreThis());
			super.setQuid(2460280000000000107l);
			super.setChecksum("0");
			super.setNom("sai_password");
			super.setType(2);
			super.setBulle(WDChaineMultilangue.getString("","","",""));
			super.setLibelle(WDChaineMultilangue.getString("Mot de passe","Şifre","Password","Wachtwoord"));
			super.setMenuContextuelSysteme();
			super.setNote("",WDChaineMultilangue.getString("","","",""));
			super.setNavigable(true);
			super.setEtatInitial(0);
			super.setPositionInitiale(16, 360);
			super.setTailleInitiale(289, 40);
			super.setPlan(0);
			super.setTailleMin(0, 0);
			super.setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			super.setVisibleInitial(true);
			super.setAltitude(8);
			super.setAncrageInitial(4, 1000, 1000, 1000, 1000, 0, false);
			super.setNumTab(7);
			// Only this field in the window turns password mode on; its other settings match the
			// other fields.
			super.setMotDePasse(true);
			super.setTauxParallaxe(0, 0, false);
			super.setPresenceLibelle(true);
			super.setStyleLibelle(6841183, creerPolice_GEN("Roboto",-11.0F,2,0,1.0F,0.0F), -1, 0, 0);
			super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(2, 14736602, 6315098, 16119285, 2.0, 2.0, 1, 1, null),0, 0, 0, 0);
			activerEcoute();
			super.terminerInitialisation();
		}
	}
	/**
	 * Heading label at the top of the window; it has no tab number and no setNavigable call,
	 * unlike the fields.
	 */
	public GWDlib_user mWD_lib_user;

	/**
	 * Extends WDLibelle rather than EditChamp, so it takes label setters the fields lack: entry
	 * type, mouse cursor, horizontal and vertical alignment, ellipsis and opacity, with type 3
	 * instead of 2.
	 */
	class GWDlib_user extends WDLibelle
	{
		@Override
		public void activerEcoute()
		{
		}
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetre(GWDFfen_main.this.getWDFenetreThis());
			super.setQuid(2460280000000000100l);
			super.setChecksum("0");
			super.setNom("lib_user");
			super.setType(3);
			super.setBulle(WDChaineMultilangue.getString("","","",""));
			super.setTypeSaisie(0);
			// The welcome text this label shows, in the same four-language order as the field
			// labels.
			super.setLibelle(WDChaineMultilangue.getString("Bienvenue","Hoşgeldin ","Welcome ","Bienvenue"));
			super.setNote("",WDChaineMultilangue.getString("","","",""));
			super.setCurseurSouris(0);
			super.setEtatInitial(0);
			super.setPositionInitiale(16, 16);
			super.setTailleInitiale(289, 40);
			super.setPlan(0);
			super.setCadrageHorizontal(0);
			super.setCadrageVertical(1);
			super.setTailleMin(0, 0);
			super.setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			super.setVisibleInitial(true);
			super.setAltitude(1);
			super.setAncrageInitial(4, 1000, 1000, 1000, 1000, 0, false);
			super.setEllipse(0);
			super.setTauxParallaxe(0, 0, false);
			super.setPresenceLibelle(true);
			// Font size of magnitude 19 against 11 for the fields, with a longer argument list
			// than the fields' setStyleLibelle.
			super.setStyleLibelle(6841183, -1, creerPolice_GEN("Roboto",-19.0F,2,1,1.0F,0.0F), 3, 0, 0, 0);
			super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(1, -1, -1, -1, 2.0, 2.0, 0, 1, null),0, 0, 0, 0);
			super.setOpacite(100);
			activerEcoute();
			super.terminerInitialisation();
		}
	}
	/**
	 * Configures the window's own properties first, then its controls, and closes with
	 * terminerInitialisation only after every control is registered.
	 */
	@Override
	public void initialiserObjet()
	{
		super.setQuid(2460279999999999999l);
		super.setChecksum("0");
		super.setNom("fen_main");
		super.setType(1);
		super.setBulle(WDChaineMultilangue.getString("","","",""));
		super.setMenuContextuelSysteme();
		super.setCurseurSouris(0);
		super.setNote("",WDChaineMultilangue.getString("","","",""));
		super.setCouleur(0);
		super.setCouleurFond(16777215);
		super.setPositionInitiale(0, 0);
		// 321 wide gives a 16 margin on both sides of the 289-wide controls (16 + 289 + 16 = 321);
		// 402 high leaves 2 below the password field's bottom edge at 400.
		super.setTailleInitiale(321, 402);
		super.setTitre(WDChaineMultilangue.getString("CeliniPartners","CeliniPartners","CeliniPartners","CeliniPartners"));
		super.setTailleMin(-1, -1);
		super.setTailleMax(20000, 20000);
		super.setVisibleInitial(true);
		super.setPositionFenetre(5);
		super.setPersistant(true);
		super.setGFI(true);
		super.setAnimationFenetre(0);
		super.setImageFond(WDChaineMultilangue.getString("","","",""), 1, 0, 1);
		super.setCouleurTexteAutomatique(6841183);
		super.setCouleurBarreSysteme(-16777215);
		super.setCopieEcranAutorisee(true);
		activerEcoute();
		// Each control is initialised before ajouter registers it under the same name it gave
		// setNom, in the order label, Date, Saisie1 to Saisie3, Saisie7, phone, password; all
		// eight fields must already exist from creerChamps.
		mWD_lib_user.initialiserObjet();
		super.ajouter("lib_user", mWD_lib_user);
		mWD_Date.initialiserObjet();
		super.ajouter("Date", mWD_Date);
		mWD_Saisie1.initialiserObjet();
		super.ajouter("Saisie1", mWD_Saisie1);
		mWD_Saisie2.initialiserObjet();
		super.ajouter("Saisie2", mWD_Saisie2);
		mWD_Saisie3.initialiserObjet();
		super.ajouter("Saisie3", mWD_Saisie3);
		mWD_Saisie7.initialiserObjet();
		super.ajouter("Saisie7", mWD_Saisie7);
		mWD_sai_numtel.initialiserObjet();
		super.ajouter("sai_numtel", mWD_sai_numtel);
		mWD_sai_password.initialiserObjet();
		super.ajouter("sai_password", mWD_sai_password);
		// Runs once every control is registered, so the window finishes after all of them.
		super.terminerInitialisation();
	}

	/**
	 * Only instantiates the controls; each is configured later by the window's initialiserObjet,
	 * which dereferences these fields.
	 */
	@Override
	protected void creerChamps()
	{
		mWD_lib_user=new GWDlib_user();
		mWD_Date=new GWDDate();
		mWD_Saisie1=new GWDSaisie1();
		mWD_Saisie2=new GWDSaisie2();
		mWD_Saisie3=new GWDSaisie3();
		mWD_Saisie7=new GWDSaisie7();
		mWD_sai_numtel=new GWDsai_numtel();
		mWD_sai_password=new GWDsai_password();
	}
	/**
	 * Empty: the window itself adds no listeners.
	 */
	@Override
	public void activerEcoute()
	{
	}
	/**
	 * These flags are constants: not maximised, no title bar, automatic scroll bar, not the dark
	 * template and not logical display units.
	 */
	@Override
	public boolean isMaximisee()
	{
		return false;
	}
	@Override
	public boolean isAvecBarreDeTitre()
	{
		return false;
	}
	@Override
	public boolean isAvecAscenseurAuto()
	{
		return true;
	}
	@Override
	public boolean isGabaritSombre()
	{
		return false;
	}
	@Override
	public boolean isUniteAffichageLogique()
	{
		return false;
	}
	/**
	 * Passes the external globals array through to the base method with two zero arguments.
	 */
	public void declarerGlobale(WDObjet[] tabExterne)
	{
		super.declarerGlobale(tabExterne, 0, 0);
	}
	/**
	 * getEnsemble and getProjet both return the project singleton, created on first use, so the
	 * window and the project share one instance.
	 */
	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return GWDPcelinipartners.getInstance();
	}
	@Override
	public WDProjet getProjet()
	{
		return GWDPcelinipartners.getInstance();
	}
	@Override
	public String getNomGabarit()
	{
		return "250 PHOENIX#WM";
	}
	@Override
	public int getModeContexteHF()
	{
		return 1;
	}
	@Override
	public int getModeBarreSysteme()
	{
		return 1;
	}
	public int getModeActionBar()
	{
		return 0;
	}
	/**
	 * Night mode is not ignored and the action bar is not hidden automatically.
	 */
	@Override
	public boolean isIgnoreModeNuit()
	{
		return false;
	}
	@Override
	public boolean isMasquageAutomatiqueActionBar()
	{
		return false;
	}
    /**
     * Static, so it has no enclosing window; it reaches the window through the singleton's
     * mWD_fen_main, the same instance lancer opens.
     */
    public static class WDActiviteFenetre extends WDActivite {
       @Override
       protected WDFenetre getFenetre() {
           return GWDPcelinipartners.getInstance().mWD_fen_main;
       }
	}
}
