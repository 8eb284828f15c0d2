/*
 * Defines the window "fen_msg" with four controls: a multimedia control pointing at a sound file,
 * an image sized to the window, an initially hidden label with a multilingual greeting, and a
 * button that closes the window. creerChamps constructs the four inner-class control objects.
 * initialiserObjet then sets the window's properties and, for each control in turn, calls the
 * control's own initialiserObjet before adding it under its name. Each control's initialiserObjet
 * keeps one order: base initialisation, attachment to the enclosing window, property setters,
 * activerEcoute, then terminerInitialisation. The nested activity class finds the window through
 * the project singleton's mWD_fen_msg field.
 */
package com.fendenex.celinipartners.wdgen;

import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaineMultilangue;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.bouton.WDBouton;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.image.WDChampImage;
import fr.pcsoft.wdjava.ui.champs.libelle.WDLibelle;
import fr.pcsoft.wdjava.ui.champs.multimedia.WDChampMultimedia;

public class GWDFfen_msg extends WDFenetre
{
	/**
	 * Null until creerChamps assigns it; the window's initialiserObjet dereferences it, so
	 * creerChamps has to run first.
	 */
	public GWDMultimedia1 mWD_Multimedia1;

	class GWDMultimedia1 extends WDChampMultimedia
	{
		/**
		 * Empty, so the activerEcoute call near the end of initialiserObjet registers no listener
		 * for this control.
		 */
		@Override
		public void activerEcoute()
		{
		}
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			// The inner class is non-static, so GWDFfen_msg.this reaches the enclosing window;
			// attaching it comes right after base initialisation and before the property setters.
			super.setFenetre(GWDFfen_msg.this.getWDFenetreThis());
			super.setQuid(2460275593546744389l);
			super.setChecksum("621784923");
			super.setNom("Multimédia1");
			super.setType(39);
			super.setBulle(WDChaineMultilangue.getString("","","",""));
			// getString takes four variants, one per project language; here the first, third and
			// fourth are identical.
			super.setLibelle(WDChaineMultilangue.getString("Multimédia","Multimedia","Multimédia","Multimédia"));
			super.setMenuContextuelSysteme();
			super.setNote("",WDChaineMultilangue.getString("","","",""));
			// Initial value is the sound file path stored at design time, identical in all four
			// language variants.
			super.setValeurInitiale(WDChaineMultilangue.getString("C:\\sysd\\DEV01\\Mes Projets Mobile\\CeliniPartners\\happybirthday.mp3","C:\\sysd\\DEV01\\Mes Projets Mobile\\CeliniPartners\\happybirthday.mp3","C:\\sysd\\DEV01\\Mes Projets Mobile\\CeliniPartners\\happybirthday.mp3","C:\\sysd\\DEV01\\Mes Projets Mobile\\CeliniPartners\\happybirthday.mp3"));
			super.setNavigable(true);
			super.setEtatInitial(0);
			// Placed at (44, 8) with a size of 251 by 11, a thin strip near the top of the window.
			super.setPositionInitiale(44, 8);
			super.setTailleInitiale(251, 11);
			super.setPlan(0);
			super.setTailleMin(0, 0);
			// Integer.MAX_VALUE for both dimensions leaves the size with no upper bound.
			super.setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			super.setVisibleInitial(true);
			super.setAltitude(1);
			super.setAncrageInitial(0, 1000, 1000, 1000, 1000, 0, false);
			super.setNumTab(1);
			super.setModeAffichage(7);
			super.setParamControles(1);
			super.setTauxParallaxe(0, 0, false);
			// The caption set above is kept but not displayed.
			super.setPresenceLibelle(false);
			super.setStyleLibelle(6841183, creerPolice_GEN("Roboto",-11.0F,2,0,1.0F,0.0F), -1, 0, 0);
			super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(2, 14736602, 6315098, 16119285, 2.0, 2.0, 1, 1, null),0, 0, 0, 0);
			activerEcoute();
			super.terminerInitialisation();
		}
	}
	public GWDImage1 mWD_Image1;

	class GWDImage1 extends WDChampImage
	{
		@Override
		public void activerEcoute()
		{
		}
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetre(GWDFfen_msg.this.getWDFenetreThis());
			super.setQuid(2460276886336526658l);
			super.setChecksum("626397261");
			super.setNom("Image1");
			super.setType(30001);
			super.setBulle(WDChaineMultilangue.getString("","","",""));
			super.setLibelle(WDChaineMultilangue.getString("","","",""));
			super.setMenuContextuelSysteme();
			super.setNote("",WDChaineMultilangue.getString("","","",""));
			super.setCurseurSouris(0);
			super.setNavigable(false);
			super.setEtatInitial(0);
			// The image starts 3 pixels left and 2 pixels above the window origin. At 321 by 402,
			// the same size as the window, its right edge falls at -3 + 321 = 318 and its bottom
			// at -2 + 402 = 400.
			super.setPositionInitiale(-3, -2);
			super.setTailleInitiale(321, 402);
			super.setValeurInitiale(WDChaineMultilangue.getString("C:\\sysd\\DEV01\\Mes Projets Mobile\\CeliniPartners\\birthday.jpg","C:\\sysd\\DEV01\\Mes Projets Mobile\\CeliniPartners\\birthday.jpg","C:\\sysd\\DEV01\\Mes Projets Mobile\\CeliniPartners\\birthday.jpg","C:\\sysd\\DEV01\\Mes Projets Mobile\\CeliniPartners\\birthday.jpg"));
			super.setPlan(0);
			super.setTailleMin(0, 0);
			super.setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			super.setVisibleInitial(true);
			// Altitudes 1 to 4 across the four controls follow the order in which the window adds
			// them.
			super.setAltitude(2);
			super.setAncrageInitial(10, 1000, 1000, 1000, 1000, 0, false);
			super.setTransparence(1);
			super.setParamImage(2097160, 0, true, 100);
			super.setSymetrie(0);
			super.setZoneClicage(true);
			super.setPCodeMultitouch(false);
			super.setChargementEnTacheDeFond(false);
			super.setOrientationExif(false);
			super.setParamAnimation(1, 1, false, 300, true, false);
			super.setAnimationInitiale(false);
			super.setTauxParallaxe(0, 0, false);
			super.setPresenceLibelle(false);
			super.setOpacite(100);
			super.setStyleLibelle(6841183, creerPolice_GEN("Roboto",-8.0F,2,0,1.0F,0.0F), -1, 0, 0);
			super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(1, -1, -1, -1, 2.0, 2.0, 0, 1, null),0, 0, 0, 0);
			super.setParamAnimationChamp(42, 1, 200);
			activerEcoute();
			super.terminerInitialisation();
		}
	}
	public GWDLibelle1 mWD_Libelle1;

	/**
	 * Label whose value starts out with input type 0 and mask "0".
	 */
	class GWDLibelle1 extends WDLibelle
	{
		@Override
		public void activerEcoute()
		{
		}
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetre(GWDFfen_msg.this.getWDFenetreThis());
			super.setQuid(2460277049546436268l);
			super.setChecksum("627547381");
			super.setNom("Libellé1");
			super.setType(3);
			super.setBulle(WDChaineMultilangue.getString("","","",""));
			super.setTypeSaisie(0);
			super.setMasqueSaisie(new WDChaineU(WDChaineMultilangue.getString("0","0","0","0")));
			// Only the second language variant differs from the other three.
			super.setLibelle(WDChaineMultilangue.getString("Joyeux anniversaire ","Doğum Gününüz Kutlu Olsun ","Joyeux anniversaire ","Joyeux anniversaire "));
			super.setNote("",WDChaineMultilangue.getString("","","",""));
			super.setCurseurSouris(0);
			super.setEtatInitial(0);
			super.setPositionInitiale(435, 49);
			super.setTailleInitiale(303, 101);
			super.setPlan(0);
			super.setCadrageHorizontal(0);
			super.setCadrageVertical(0);
			super.setTailleMin(0, 0);
			super.setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			// Starts hidden, so it shows only if other code makes it visible.
			super.setVisibleInitial(false);
			super.setAltitude(3);
			super.setAncrageInitial(0, 1000, 1000, 1000, 1000, 0, false);
			super.setEllipse(0);
			super.setTauxParallaxe(0, 0, false);
			super.setPresenceLibelle(true);
			super.setStyleLibelle(6841183, -1, creerPolice_GEN("Roboto",-19.0F,2,3,1.0F,0.0F), 3, 0, 0, 0);
			super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(1, 14736602, 6315098, -1, 2.0, 2.0, 0, 1, null),0, 0, 0, 0);
			super.setParamAnimationChamp(42, 1, 200);
			super.setMiseABlancSiZero(true);
			super.setOpacite(100);
			activerEcoute();
			super.terminerInitialisation();
		}
	}
	public GWDBouton1 mWD_Bouton1;

	class GWDBouton1 extends WDBouton
	{
		/**
		 * Runs the base click handling first, then closes the current window. Errors from the
		 * close are handled by catch_GEN, so the click handler does not throw.
		 */
		@Override
		public void clicSurBoutonGauche()
		{
			super.clicSurBoutonGauche();
			try
			{
				WDAPIFenetre_Commun.ferme();
			}
			catch(WDErreurNonFatale e)
			{
			  e.catch_GEN();
			}
			catch(WDException e)
			{
			   e.catch_GEN();
			}
		}
		@Override
		public void activerEcoute()
		{
			// Registers the click listener for the button. The activerEcoute overrides of the
			// other three controls and of the window are empty.
			super.activerEcouteurClic();
		}
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetre(GWDFfen_msg.this.getWDFenetreThis());
			super.setQuid(2460303193272471978l);
			super.setChecksum("887658882");
			super.setNom("Bouton1");
			super.setType(4);
			super.setBulle(WDChaineMultilangue.getString("","","",""));
			super.setLibelle(WDChaineMultilangue.getString("","","",""));
			super.setMenuContextuelSysteme();
			super.setNote("",WDChaineMultilangue.getString("","","",""));
			super.setCurseurSouris(0);
			super.setNavigable(true);
			super.setEtatInitial(0);
			// Placed at (127, 275) with a width of 52, so its centre is at x = 127 + 26 = 153,
			// close to the middle of the 321-wide window.
			super.setPositionInitiale(127, 275);
			super.setTailleInitiale(52, 40);
			super.setPlan(0);
			super.setImageEtat(5);
			super.setImageFondEtat(5);
			super.setTailleMin(0, 0);
			super.setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
			super.setVisibleInitial(true);
			super.setAltitude(4);
			super.setAncrageInitial(5, 1000, 1000, 500, 1000, 0, false);
			super.setNumTab(2);
			super.setLettreAppel(65535);
			super.setTypeBouton(0);
			super.setTypeActionPredefinie(0);
			super.setBoutonOnOff(false);
			super.setTauxParallaxe(0, 0, false);
			super.setLibelleVAlign(1);
			super.setLibelleHAlign(5);
			super.setPresenceLibelle(true);
			// The image path keeps its "?E5" suffix as stored, and it is the same in each language
			// variant.
			super.setImage(WDChaineMultilangue.getString("C:\\sysd\\DEV01\\Mes Projets Mobile\\CeliniPartners\\fermer@dpi1x1.png?E5","C:\\sysd\\DEV01\\Mes Projets Mobile\\CeliniPartners\\fermer@dpi1x1.png?E5","C:\\sysd\\DEV01\\Mes Projets Mobile\\CeliniPartners\\fermer@dpi1x1.png?E5","C:\\sysd\\DEV01\\Mes Projets Mobile\\CeliniPartners\\fermer@dpi1x1.png?E5"), 0, 2, 5, null, null, null);
			super.setOpacite(100);
			// Idle, hover and pressed caption styles are identical, so the caption does not change
			// between button states.
			super.setStyleLibelleRepos(16777215, creerPolice_GEN("Roboto",-8.0F,2,0,1.0F,0.0F), 0, 16777215);
			super.setStyleLibelleSurvol(16777215, creerPolice_GEN("Roboto",-8.0F,2,0,1.0F,0.0F), 0, 16777215);
			super.setStyleLibelleEnfonce(16777215, creerPolice_GEN("Roboto",-8.0F,2,0,1.0F,0.0F), 0, 16777215);
			// The four frame states (idle, hover, pressed, greyed) receive identical frame
			// definitions.
			super.setCadreRepos(WDCadreFactory.creerCadre_GEN(1, -1, -1, -1, 2.0, 2.0, 0, 1, null));
			super.setCadreSurvol(WDCadreFactory.creerCadre_GEN(1, -1, -1, -1, 2.0, 2.0, 0, 1, null));
			super.setCadreEnfonce(WDCadreFactory.creerCadre_GEN(1, -1, -1, -1, 2.0, 2.0, 0, 1, null));
			super.setCadreGrise(WDCadreFactory.creerCadre_GEN(1, -1, -1, -1, 2.0, 2.0, 0, 1, null));
			super.setImageFond9Images(new int[] {1,2,1,2,2,2,1,2,1}, 10, 10, 10, 10);
			super.setImageFond(WDChaineMultilangue.getString("","","",""), 1, 0, 1, 1);
			super.setParamAnimationChamp(41, 32, 300);
			super.setParamAnimationChamp(42, 1, 200);
			activerEcoute();
			super.terminerInitialisation();
		}
	}
	@Override
	public void initialiserObjet()
	{
		// Window-level properties are set before any control is initialised or added.
		super.setQuid(2460275524823516507l);
		super.setChecksum("622356986");
		super.setNom("fen_msg");
		super.setType(1);
		super.setBulle(WDChaineMultilangue.getString("","","",""));
		super.setMenuContextuelSysteme();
		super.setCurseurSouris(0);
		super.setNote("",WDChaineMultilangue.getString("","","",""));
		super.setCouleur(0);
		super.setCouleurFond(16777215);
		super.setPositionInitiale(0, 0);
		// Matches the 321 by 402 size given to Image1.
		super.setTailleInitiale(321, 402);
		super.setTitre(WDChaineMultilangue.getString("","","",""));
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
		// Calls the window's own empty activerEcoute override, so no window-level listener is
		// registered here.
		activerEcoute();
		// Each control is fully initialised before ajouter registers it. The name passed to
		// ajouter matches the one the control gives to setNom.
		mWD_Multimedia1.initialiserObjet();
		super.ajouter("Multimédia1", mWD_Multimedia1);
		mWD_Image1.initialiserObjet();
		super.ajouter("Image1", mWD_Image1);
		mWD_Libelle1.initialiserObjet();
		super.ajouter("Libellé1", mWD_Libelle1);
		mWD_Bouton1.initialiserObjet();
		super.ajouter("Bouton1", mWD_Bouton1);
		// Called last, after all four controls have been added.
		super.terminerInitialisation();
	}

	@Override
	protected void creerChamps()
	{
		// Only constructs the control objects; their configuration happens later in
		// initialiserObjet.
		mWD_Multimedia1=new GWDMultimedia1();
		mWD_Image1=new GWDImage1();
		mWD_Libelle1=new GWDLibelle1();
		mWD_Bouton1=new GWDBouton1();
	}
	@Override
	public void activerEcoute()
	{
	}
	/**
	 * These overrides fix the window's display: not maximised, no title bar, automatic scrollbars,
	 * not a dark template, and no logical display units.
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
	 * Forwards the external array to the base class with both extra arguments set to 0.
	 */
	public void declarerGlobale(WDObjet[] tabExterne)
	{
		super.declarerGlobale(tabExterne, 0, 0);
	}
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
		// Name of the template the window is built on.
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
    public static class WDActiviteFenetre extends WDActivite {
       @Override
       protected WDFenetre getFenetre() {
           // Returns the instance held by the project singleton rather than creating a new window,
           // so the activity shows that shared object.
           return GWDPcelinipartners.getInstance().mWD_fen_msg;
       }
	}
}
