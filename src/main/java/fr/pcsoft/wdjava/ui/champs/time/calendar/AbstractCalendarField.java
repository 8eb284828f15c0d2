package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ProjectElement;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.utils.DateUtils;
import fr.pcsoft.wdjava.core.utils.RepeatingTimer;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.InternalUiObject;
import fr.pcsoft.wdjava.ui.cadre.Frame;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.couleur.ColorUtils;
import fr.pcsoft.wdjava.ui.couleur.WDCouleur;
import fr.pcsoft.wdjava.ui.font.CustomFont;
import fr.pcsoft.wdjava.ui.font.Font;
import fr.pcsoft.wdjava.ui.font.FontSizeUtils;
import fr.pcsoft.wdjava.ui.masque.DateMaskUtils;
import fr.pcsoft.wdjava.ui.style.FrameStyle;
import fr.pcsoft.wdjava.ui.style.Style;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Calendrier.
 */
public abstract class AbstractCalendarField extends WDChamp implements CalendarProperties, MonthChangeListener {
  /**
   * Nombre de lignes de la grille des jours.
   */
  protected static final int NB_LIGNES_GRILLE = 6;

  /**
   * Premier jour de la semaine (de 1 à 7, 7 correspondant au dimanche).
   */
  protected int   firstDayOfWeek  = 1;
  private String  monthFormat     = "MMMM AAAA";

  protected String libelle = "";

  private String image = null;

  protected DateUtils.Day   borneMin = null;
  protected DateUtils.Day   borneMax = null;

  protected boolean   horsMoisVisible    = true;

  protected boolean   horsMoisSelectable = true;

  private boolean     horsMoisAutre = true;

  private int         formatCode    = 1;

  /**
   * Indice de la ligne courante dans la grille (alternance paire/impaire).
   */
  protected int     rowIndex  = 0;
  protected DateUtils.Day jourEnCours = null;

  /**
   * Modèle du mois affiché : grille des jours affichés.
   */
  static class MonthModel {
    protected int                     annee = -1, mois = -1;
    protected DateUtils.Day[][]     grille = new DateUtils.Day[NB_LIGNES_GRILLE][7];
    private MonthChangeListener       listener = null;

    MonthModel(MonthChangeListener pListener) {
      listener = pListener;
    }

    //---------------------------------------------------------------------------------------------
    final int getAnnee() {
      return annee;
    }

    //---------------------------------------------------------------------------------------------
    final DateUtils.Day getDate(int pRow, int pCol) {
      if (pRow<0 || pRow>=grille.length || pCol<0 || pCol>=grille[pRow].length) {
        return null;
      }
      return grille[pRow][pCol];
    }

    //---------------------------------------------------------------------------------------------
    public final MonthModel copyFrom(MonthModel source) {
      MonthModel oRet = this;
      this.annee = source.annee;
      this.mois  = source.mois;
      for (int i=0, j, n=grille.length, m; i<n; i++) {
        for (j=0,m=grille[i].length; j<m; j++) {
          grille[i][j] = source.grille[i][j];
        }
      }
      return oRet;
    }

    //---------------------------------------------------------------------------------------------
    protected void moisPrecedent(int firstDayOfWeek) {
      int newMois = mois;
      int newAnnee = annee;

      if (newMois == 1) {
        if (newAnnee <= 1) {
          return;
        }
        newMois = 12;
        newAnnee--;
      } else {
        newMois--;
      }

      setMoisAnnee(newMois, newAnnee, firstDayOfWeek);
    }

    //---------------------------------------------------------------------------------------------
    protected void setMoisAnnee(int pNewMois, int pNewAnnee, int pFirstDayOfWeek) {
      if (pNewMois == mois && annee == pNewAnnee) {
        return ;
      }

      mois = pNewMois;
      annee = pNewAnnee;
      remplirGrille(pFirstDayOfWeek);

      // On prévient le listener
      if (listener != null) {
        listener.onChangementMois();
      }
    }

    //---------------------------------------------------------------------------------------------
    public final void setListener(MonthChangeListener pListener) {
      listener = pListener;
    }

    //---------------------------------------------------------------------------------------------
    public boolean estDansGrille(DateUtils.Day pDate) {
      DateUtils.Day première = grille[0][0];
      DateUtils.Day dernière = grille[NB_LIGNES_GRILLE - 1][6];
      return (première != null && !première.isAfter(pDate)
          && dernière != null && !pDate.isAfter(dernière));
    }

    //---------------------------------------------------------------------------------------------
    final int getMois() {
      return mois;
    }

    //---------------------------------------------------------------------------------------------
    protected void moisSuivant(int firstDayOfWeek) {
      int newMois = mois;
      int newAnnee = annee;

      if (newMois == 12) {
        if (newAnnee >= 9999) {
          return;
        }
        newAnnee++;
        newMois = 1;
      } else {
        newMois++;
      }

      setMoisAnnee(newMois, newAnnee, firstDayOfWeek);
    }

    //---------------------------------------------------------------------------------------------
    public final void clearGrille() {
      if (grille != null) {
        for (int i=0, j, n=grille.length, m; i<n; i++) {
          for (j=0, m=grille[i].length; j<m; j++) {
            grille[i][j] = null;
          }
        }
        grille = null;
      }
    }

    //---------------------------------------------------------------------------------------------
    public final void remplirGrille(int firstDayOfWeek) {
      int desiredFirstDayOfWeek = firstDayOfWeek;

      GregorianCalendar cal = NameResolver.newCalendar();
      cal.set(annee, DateUtils.toCalendarMonth(mois), 1);
      byte actualFirstDayOfWeek = DateUtils.toDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));

      int offset;
      if (actualFirstDayOfWeek != desiredFirstDayOfWeek) {
        offset = desiredFirstDayOfWeek - actualFirstDayOfWeek;
        cal.add(Calendar.DAY_OF_YEAR, actualFirstDayOfWeek < desiredFirstDayOfWeek ? offset - 7 : offset);
      } else {
        cal.add(Calendar.DAY_OF_YEAR, -7);
      }

      for (int i=0, j; i<NB_LIGNES_GRILLE; i++) {
        for (j=0; j<7; j++) {
          grille[i][j] = new DateUtils.Day(cal);
          cal.add(Calendar.DAY_OF_YEAR, 1);
        }
      }
    }
  }

  private static final int TIMER_PERIOD_MS  = 1000;
  private static final int TIMER_END_TICKS  = 20;
  private RepeatingTimer     monthTimer = null;

  protected DateSelection selection = new DateSelection();

  /**
   * Gestion des styles de la grille.
   */
  protected int longWeekdayWidth = 0; // Taille max libellé des jours de la semaine
  protected int shortWeekdayWidth = 0; // Taille max libellé court des jours de la semaine

  /** Style par défaut des cellules. */
  protected Style defaultStyle = null;
  /** Style des cellules paires. */
  protected Style evenRowStyle = null;
  /** Style des cellules impaires. */
  protected Style oddRowStyle = null;
  /** Style des cellules samedi. */
  protected Style saturdayStyle = null;
  /** Style des cellules dimanche. */
  protected Style sundayStyle = null;
  /** Style des cellules jour férié. */
  protected Style holidayStyle = null;
  /** Style des cellules hors bornes. */
  protected Style outOfRangeStyle = null;
  /** Style des cellules hors mois. */
  protected Style otherMonthStyle = null;
  /** Style de la date du jour. */
  protected Style todayStyle = null;
  /** Style d'une cellule sélectionnée. */
  protected Style selectedStyle = null;
  /** Style des libellés de jours de la semaine. */
  protected Style weekdayLabelStyle = null;
  /** Style des libellés de mois courant. */
  protected Style monthLabelStyle = null;

  private HashMap<DateUtils.Day, Style>   dayStyles = null;

  /**
   * Associe un style particulier à une date.
   */
  private void putDayStyle(DateUtils.Day date, Style style) {
    if (dayStyles == null) {
      dayStyles   = new HashMap<DateUtils.Day, Style>();
    }
    dayStyles.put(date, style);
  }

  // Liste des tooltips spécifiques (associés à une date).
  protected HashMap tooltips = null;

  /**
   * Associe un tooltip particulier à une date.
   */
  private void putTooltip(DateUtils.Day date, String tooltip) {
    if (tooltips == null) {
      tooltips = new HashMap();
    }
    tooltips.put(date, tooltip);
  }

  //-----------------------------------------------------------------------------------------------
  /**
   * Accesseur pour l'objet modèle du contrôle.<br>
   * Le modèle définit le mois affiché et la grille des jours.
   *
   * @return Le modèle courant.
   */
  public abstract MonthModel getModeleDonnees();

  protected abstract void creerComposants();

  @Override
  public void init() {
    super.init();
  }

  /**
   * Traitement qui doit être exécuté lorsque le mois affiché a changé.
   */
  @Override
  public void onChangementMois() {
    // On modifie le libellé du mois courant
    updateLibelleMoisCourant();

    // Met également les jours à jour :
    repeindreChamp();

    // On lance le code associé au changement de mois si le contrôle est dans une fenêtre affichée
    // uniquement.
    if (m_fenetre.estOuverteEtAffichee()) {
      // on lance l'élément attaché au changement de mois
      appelPCode(118);
    }
  }

  /**
   * Appelé lors d'un changement de mois.
   * <br>Cette méthode sert à être surchargée pour être alertée d'un changement de mois.
   */
  public void affichageMois() {
  }

  /**
   * Appelé lors d'un appui sur le bouton ajourd'hui.
   * <br>Cette méthode sert à être surchargée.
   */
  public void clicBtnAujourdhui() {
  }

  /**
   * Appelé lors d'une sélection de jour.
   * <br>Cette méthode sert à être surchargée pour être alertée d'une sélection de jour.
   */
  public void selectionJour() {
  }

  /**
   * Cache/ferme la sous-fenêtre de sélection des jours.
   */
  public abstract void fermerPopup();

  /**
   * Traitement qui doit être exécuté lorsque l'utilisateur a sélectionné une nouvelle date.
   * <br>Les jours hors bornes sont ignorés.
   *
   * @param pJour La date sélectionnée.
   * @param pbSelectionEnCours En sélection de période, étend la période sans appeler le code de sélection.
   * @param pbPlage En multisélection, sélectionne la plage depuis le premier jour sélectionné.
   * @param pbAjout En multisélection, ajoute le jour à la sélection (ou l'en retire s'il y est déjà).
   */
  protected final void onSelectJour(DateUtils.Day pJour, boolean pbSelectionEnCours, boolean pbPlage, boolean pbAjout) {
    if (pJour == null || pJour.isOutOfRange(borneMin, borneMax)) {
      return;
    }

    if (pJour.getMonth() != getModeleDonnees().getMois() && !horsMoisSelectable) {
      return;
    }

    switch (selection.getMode()) {
      case DateSelection.MODE_MULTIPLE :
        if (pbPlage) {
          // On sélectionne une plage depuis le premier jour sélectionné :
          DateUtils.Day ancre = selection.getFirst();
          if (ancre != null) {
            selection.selectRange(ancre, pJour);
          } else {
            selection.add(pJour, false);
          }
        }
        else  if (pbAjout && selection.contains(pJour)) {
          // On désélectionne le jour :
          selection.remove(pJour);
        }
        else {
          selection.add(pJour, pbAjout);
        }
        appelPCode(120);
        break;
      case DateSelection.MODE_PERIODE :
        if (selection.getCount() == 1 || pbSelectionEnCours) {
          // On étend la période depuis le premier jour sélectionné :
          DateUtils.Day premier = selection.getFirst();
          if (premier != null) {
            selection.selectRange(premier, pJour);
          }
          if (!pbSelectionEnCours) {
            appelPCode(120);
          }
        }
        else {
          selection.add(pJour, false);
          appelPCode(120);
        }
        break;
      default :
        selection.add(pJour, false);
        appelPCode(120);
        fermerPopup();
        break;
    }
    afficherJour(pJour);
  }


  /**
   * Affiche le jour donné : redessine les jours s'il est dans le mois affiché, change de mois sinon.
   *
   * @param pJour Le jour à afficher.
   */
  protected void afficherJour(DateUtils.Day pJour) {
    final MonthModel oData = getModeleDonnees();
    if (pJour.getMonth() == oData.getMois() && pJour.getYear() == oData.getAnnee()) {
      redessinerJours();
    } else {
      getModeleDonnees().setMoisAnnee(pJour.getMonth(), pJour.getYear(), firstDayOfWeek);
    }
  }

  /**
   * Déplace la sélection du nombre de jours donné à partir du premier jour sélectionné.
   * <br>Le déplacement est ignoré si le jour obtenu est hors bornes.
   *
   * @param pnDecalage Nombre de jours (négatif pour reculer).
   */
  protected void deplacement(int pnDecalage) {
    DateUtils.Day current = selection.getFirst();
    if (current != null) {
      GregorianCalendar cal = NameResolver.newCalendar();
      cal.set(current.getYear(), DateUtils.toCalendarMonth(current.getMonth()), current.getDay());
      cal.add(Calendar.DAY_OF_YEAR, pnDecalage);
      DateUtils.Day day = new DateUtils.Day(cal);
      if (day.isSameDay(verifBorneJour(day))) {
        selection.add(day, false);
        afficherJour(day);
      }
    }
  }

  /**
   * Redessiner la grille (sans la recharger).
   */
  public abstract void redessinerJours();

  /**
   * Traitement exécuté lors de la sélection d'une période de date.
   *
   * @param pPeriode Libellé de la période, parmi :
   * <ul><li>Aujourd'hui</li>
   * <li>Hier</li>
   * <li>Semaine en cours</li>
   * <li>Semaine flottante</li>
   * <li>Semaine précédente</li>
   * <li>Mois en cours</li>
   * <li>Mois flottant</li>
   * <li>Mois précédent</li>
   * <li>Année en cours</li>
   * <li>Année flottante</li>
   * <li>Année précédente</li>
   * </ul>
   */
  protected final void onSelectPeriode(String pPeriode) {
    DateUtils.Day debut = null, fin = null;
    GregorianCalendar cal = NameResolver.newCalendar();
    cal.setTimeInMillis(System.currentTimeMillis());

    if (pPeriode.equals(ResourceMessages.getUiMessage("#AUJOURDHUI"))) {
      debut = fin = new DateUtils.Day(cal);
    }
    else if (pPeriode.equals(ResourceMessages.getUiMessage("#HIER"))) {
      cal.add(Calendar.DAY_OF_YEAR, -1);
      debut = fin = new DateUtils.Day(cal);
    }
    else if (pPeriode.equals(ResourceMessages.getUiMessage("#SEMAINE_EN_COURS"))) {
      fin = new DateUtils.Day(cal);
      cal.add(Calendar.DAY_OF_YEAR, -(DateUtils.toDayOfWeek(cal.get(Calendar.DAY_OF_WEEK)) - 1));
      debut = new DateUtils.Day(cal);
    }
    else if (pPeriode.equals(ResourceMessages.getUiMessage("#SEMAINE_FLOTTANTE"))) {
      fin = new DateUtils.Day(cal);
      cal.add(Calendar.DAY_OF_YEAR, -6);
      debut = new DateUtils.Day(cal);
    }
    else if (pPeriode.equals(ResourceMessages.getUiMessage("#SEMAINE_PRECEDENTE"))) {
      cal.add(Calendar.DAY_OF_YEAR, -DateUtils.toDayOfWeek(cal.get(Calendar.DAY_OF_WEEK)));
      fin = new DateUtils.Day(cal);
      cal.add(Calendar.DAY_OF_YEAR, -6);
      debut = new DateUtils.Day(cal);
    }
    else if (pPeriode.equals(ResourceMessages.getUiMessage("#MOIS_EN_COURS"))) {
      fin = new DateUtils.Day(cal);
      cal.add(Calendar.DAY_OF_YEAR, -(cal.get(Calendar.DAY_OF_MONTH) - 1));
      debut = new DateUtils.Day(cal);
    }
    else if (pPeriode.equals(ResourceMessages.getUiMessage("#MOIS_FLOTTANT"))) {
      fin = new DateUtils.Day(cal);
      cal.add(Calendar.DAY_OF_YEAR, -(cal.getActualMaximum(Calendar.DAY_OF_MONTH) - 1));
      debut = new DateUtils.Day(cal);
    }
    else if (pPeriode.equals(ResourceMessages.getUiMessage("#MOIS_PRECEDENT"))) {
      cal.add(Calendar.DAY_OF_YEAR, -cal.get(Calendar.DAY_OF_MONTH));
      fin = new DateUtils.Day(cal);
      cal.add(Calendar.DAY_OF_YEAR, -(cal.getActualMaximum(Calendar.DAY_OF_MONTH) - 1));
      debut = new DateUtils.Day(cal);
    }
    else if (pPeriode.equals(ResourceMessages.getUiMessage("#ANNEE_EN_COURS"))) {
      fin = new DateUtils.Day(cal);
      cal.add(Calendar.DAY_OF_YEAR, -(cal.get(Calendar.DAY_OF_YEAR) - 1));
      debut = new DateUtils.Day(cal);
    }

    if (pPeriode.equals(ResourceMessages.getUiMessage("#ANNEE_FLOTTANTE"))) {
      fin = new DateUtils.Day(cal);
      cal.add(Calendar.DAY_OF_YEAR, -(cal.getActualMaximum(Calendar.DAY_OF_YEAR) - 1));
      debut = new DateUtils.Day(cal);
    }
    else if (pPeriode.equals(ResourceMessages.getUiMessage("#ANNEE_PRECEDENTE"))) {
      cal.add(Calendar.DAY_OF_YEAR, -cal.get(Calendar.DAY_OF_YEAR));
      fin = new DateUtils.Day(cal);
      cal.add(Calendar.DAY_OF_YEAR, -(cal.getActualMaximum(Calendar.DAY_OF_YEAR) - 1));
      debut = new DateUtils.Day(cal);
    }

    if (debut != null && fin != null) {
      debut = verifBorneJour(debut);
      fin = verifBorneJour(fin);
      // Remplace la sélection actuelle par la période
      selection.selectRange(debut, fin);

      // On assure que la période est visible :
      MonthModel oData = getModeleDonnees();
      if (debut.getMonth() == oData.getMois() && debut.getYear() == oData.getAnnee()) {
        redessinerJours();
      } else {
        oData.setMoisAnnee(fin.getMonth(), fin.getYear(), firstDayOfWeek);
      }

      // Appelle le code associé au clic sur le bouton "Aujourd'hui"
      appelPCode(124);
      // Appelle le code associé à la sélection
      appelPCode(120);
    }
  }

  /**
   * Traitement qui doit être exécuté lors de l'appui sur le bouton "Aujourd'hui".
   */
  protected final void onClicBtnAjourdhui() {
    DateUtils.Day now = verifBorneJour(DateUtils.Day.today());
    selection.add(now, false);

    // On assure que le jour voulu est visible :
    MonthModel oData = getModeleDonnees();
    if (now.getMonth() == oData.getMois() && now.getYear() == oData.getAnnee()) {
      redessinerJours();
    } else {
      oData.setMoisAnnee(now.getMonth(), now.getYear(), firstDayOfWeek);
    }

    // Les évènements sont exécutés plus tard.
    ThreadUtils.runLater(new Runnable() {
      @Override
      public void run() {
        // Appelle le code associé au clic sur le bouton "Aujourd'hui"
        appelPCode(124);

        // Appelle le code associé à la sélection
        appelPCode(120);
      }
    });
  }

  /**
   * Permet d'activer ou non l'affichage du bouton "Aujourd'hui".
   *
   * @param pActif Détermine si le bouton est visible
   * @param pLibelle Libellé du bouton.
   */
  protected abstract void setParamBtnAjourdhui(boolean pActif, String pLibelle);

  /**
   * Définit si les jours hors mois sont visibles et sélectionnables.
   *
   * @param pVisible Détermine si les cellules correspondant aux jours hors mois courant sont visibles.
   * @param pSelectable Détermine si les cellules correspondant aux jours hors mois courant sont sélectionnables
   * (ignoré si elles ne sont pas visibles).
   * @param pAutre Troisième paramètre des jours hors mois.
   */
  protected void setParamJourHorsMois(boolean pVisible, boolean pSelectable, boolean pAutre) {
    horsMoisVisible     = pVisible;
    horsMoisSelectable  = pVisible ? pSelectable : false;
    horsMoisAutre       = pAutre;
  }

  /**
   * Définit les styles de mise en forme de la date du jour.
   */
  protected void setStyleAjourdhui(Frame pCadre, int pCouleurTexte, int pCouleurFond, Font pPolice) {
    if (isChangementAgencementEnCours()) {
      todayStyle.setStyleInfo(4, pPolice);
      // Repeint le champ pour prendre en compte les nouvelles spécifications.
      repeindreChamp();
    } else {
      // Création des styles :
      WDCouleur oCoul = pCouleurTexte != -1 ? ColorUtils.toColor(pCouleurTexte) : null;
      WDCouleur oCouleurFond = pCouleurFond != -1 ? ColorUtils.toColor(pCouleurFond) : null;
      todayStyle = new FrameStyle(pCadre, pPolice, oCoul, oCouleurFond){
        @Override
        public Style getParentStyle() {
          if (jourEnCours != null) {
            if (jourEnCours.getMonth() != getModeleDonnees().getMois()) {
              return otherMonthStyle;
            }
            if (jourEnCours.isOutOfRange(borneMin, borneMax)) {
              return outOfRangeStyle;
            }
            if (jourEnCours.isHoliday()) {
              return holidayStyle;
            }
            if (jourEnCours.isSaturday()) {
              return saturdayStyle;
            }
            if (jourEnCours.isSunday()) {
              return sundayStyle;
            }
          }
          return (rowIndex % 2 == 0 ? evenRowStyle : oddRowStyle);
        }
      };
    }
  }

  /**
   * Définit les styles de mise en forme du bouton "Aujourd'hui".
   */
  protected abstract void setStyleBtnAjourdhui(Frame pCadre, int color, int fontColor, Font pPolice);

  /**
   * Définit les styles de mise en forme des boutons de navigation (précédent/suivant), sans texte.
   *
   * @param pCadre Style du cadre.
   * @param pCouleurTexte Couleur du texte.
   * @param pCouleurFond Couleur de fond.
   */
  protected void setStyleBtnSuivPrec(Frame pCadre, int pCouleurTexte, int pCouleurFond) {
    setStyleBtnSuivPrec(pCadre, pCouleurTexte, pCouleurFond, null, null);
  }

  /**
   * Définit les styles de mise en forme des boutons de navigation (précédent/suivant).
   *
   * @param pCadre Style du cadre.
   * @param pCouleurTexte Couleur du texte.
   * @param pCouleurFond Couleur de fond.
   * @param pTexteNavPrec Texte du bouton "navigation vers le mois précédent".
   * @param pTexteNavSuiv Texte du bouton "navigation vers le mois suivant".
   */
  protected abstract void setStyleBtnSuivPrec(Frame pCadre, int pCouleurTexte, int pCouleurFond,
      String pTexteNavPrec, String pTexteNavSuiv);

  /**
   * Définit les styles de mise en forme des libellés des jours de la semaine.
   */
  protected void setStyleLibJourSemaine(Frame pCadre, int pCouleurTexte, int pCouleurFond, Font pPolice) {
    if (isChangementAgencementEnCours()) {
      weekdayLabelStyle.setStyleInfo(4, pPolice);

      // Repeint le champ pour prendre en compte les nouvelles spécifications.
      repeindreChamp();
    } else {
      // Création des styles :
      WDCouleur oCoul = pCouleurTexte != -1 ? ColorUtils.toColor(pCouleurTexte) : null;
      WDCouleur oCouleurFond = pCouleurFond != -1 ? ColorUtils.toColor(pCouleurFond) : null;
      weekdayLabelStyle = new FrameStyle(pCadre, pPolice, oCoul, oCouleurFond) {
        @Override
        public Style getParentStyle() {
          return defaultStyle;
        }
      };
      // Calcule la largeur maximale des libellés longs et courts des jours de la semaine
      for (int wd=1;wd<=7;wd++) {
        final String longName   = DateUtils.getLongDayName(wd);
        final String shortName  = DateUtils.getShortDayName(wd, false);
        int width;
        final Font font = (Font) weekdayLabelStyle.getInheritedInfo(4, true);

        width = font.measureText(longName, getCompPrincipal());
        this.longWeekdayWidth   = Math.max(this.longWeekdayWidth, width);
        width = font.measureText(shortName, getCompPrincipal());
        this.shortWeekdayWidth  = Math.max(this.shortWeekdayWidth, width);
      }
    }
  }

  /**
   * Définit les styles de mise en forme des lignes paires.
   */
  protected void setStyleLignePaire(Frame pCadre, int pCouleurTexte, int pCouleurFond, Font pPolice){
    if (isChangementAgencementEnCours()) {
      evenRowStyle.setStyleInfo(4, pPolice);
      // Repeint le champ pour prendre en compte les nouvelles spécifications.
      repeindreChamp();
    } else {
      // Création des styles :
      WDCouleur oCoul = pCouleurTexte != -1 ? ColorUtils.toColor(pCouleurTexte) : null;
      WDCouleur oCouleurFond = pCouleurFond != -1 ? ColorUtils.toColor(pCouleurFond) : null;
      evenRowStyle = new FrameStyle(pCadre, pPolice, oCoul, oCouleurFond) {
        @Override
        public Style getParentStyle() {
          return defaultStyle;
        }
      };
    }
  }

  /**
   * Définit les styles de mise en forme des lignes impaires.
   */
  protected void setStyleLigneImpaire(Frame pCadre, int pCouleurTexte, int pCouleurFond, Font pPolice){
    if (isChangementAgencementEnCours()) {
      oddRowStyle.setStyleInfo(4, pPolice);
      // Repeint le champ pour prendre en compte les nouvelles spécifications.
      repeindreChamp();
    } else {
      // Création des styles :
      WDCouleur oCoul = pCouleurTexte != -1 ? ColorUtils.toColor(pCouleurTexte) : null;
      WDCouleur oCouleurFond = pCouleurFond != -1 ? ColorUtils.toColor(pCouleurFond) : null;
      oddRowStyle = new FrameStyle(pCadre, pPolice, oCoul, oCouleurFond) {
        @Override
        public Style getParentStyle() {
          return defaultStyle;
        }
      };
    }
  }

  /**
   * Définit les styles de mise en forme des cellules correspondant à un dimanche.
   */
  protected void setStyleDimanche(Frame pCadre, int pCouleurTexte, int pCouleurFond, Font pPolice) {
    if (isChangementAgencementEnCours()) {
      sundayStyle.setStyleInfo(4, pPolice);
      // Repeint le champ pour prendre en compte les nouvelles spécifications.
      repeindreChamp();
    } else {
      // Création des styles :
      WDCouleur oCoul = pCouleurTexte != -1 ? ColorUtils.toColor(pCouleurTexte) : null;
      WDCouleur oCouleurFond = pCouleurFond != -1 ? ColorUtils.toColor(pCouleurFond) : null;
      sundayStyle = new FrameStyle(pCadre, pPolice, oCoul, oCouleurFond){
        @Override
        public Style getParentStyle() {
          return (rowIndex % 2 == 0 ? evenRowStyle : oddRowStyle);
        }
      };
    }
  }

  /**
   * Définit les styles de mise en forme des cellules correspondant à un samedi.
   */
  protected void setStyleSamedi(Frame pCadre, int pCouleurTexte, int pCouleurFond, Font pPolice) {
    if (isChangementAgencementEnCours()) {
      saturdayStyle.setStyleInfo(4, pPolice);
      // Repeint le champ pour prendre en compte les nouvelles spécifications.
      repeindreChamp();
    } else {
      // Création des styles :
      WDCouleur oCoul = pCouleurTexte != -1 ? ColorUtils.toColor(pCouleurTexte) : null;
      WDCouleur oCouleurFond = pCouleurFond != -1 ? ColorUtils.toColor(pCouleurFond) : null;
      saturdayStyle = new FrameStyle(pCadre, pPolice, oCoul, oCouleurFond){
        @Override
        public Style getParentStyle() {
          return (rowIndex % 2 == 0 ? evenRowStyle : oddRowStyle);
        }
      };
    }
  }

  /**
   * Définit les styles de mise en forme des jours fériés.
   */
  protected void setStyleJourFerie(Frame pCadre, int pCouleurTexte, int pCouleurFond, Font pPolice) {
    if (isChangementAgencementEnCours()) {
      holidayStyle.setStyleInfo(4, pPolice);
      // Repeint le champ pour prendre en compte les nouvelles spécifications.
      repeindreChamp();
    } else {
      // Création des styles :
      WDCouleur oCoul = pCouleurTexte != -1 ? ColorUtils.toColor(pCouleurTexte) : null;
      WDCouleur oCouleurFond = pCouleurFond != -1 ? ColorUtils.toColor(pCouleurFond) : null;
      holidayStyle = new FrameStyle(pCadre, pPolice, oCoul, oCouleurFond){
        @Override
        public Style getParentStyle() {
          if (jourEnCours != null) {
            if (jourEnCours.isSaturday()) {
              return saturdayStyle;
            }
            if (jourEnCours.isSunday()) {
              return sundayStyle;
            }
          }
          return (rowIndex % 2 == 0 ? evenRowStyle : oddRowStyle);
        }
      };
    }
  }

  /**
   * Définit les styles de mise en forme des jours situés en-dehors des bornes (configurées via les procédures
   * {@link #setBorneMax} et {@link #setBorneMin}).
   */
  protected void setStyleJourHorsBorne(Frame pCadre, int pCouleurTexte, int pCouleurFond, Font pPolice) {
    if (isChangementAgencementEnCours()) {
      outOfRangeStyle.setStyleInfo(4, pPolice);
      // Repeint le champ pour prendre en compte les nouvelles spécifications.
      repeindreChamp();
    } else {
      // Création des styles :
      WDCouleur oCoul = pCouleurTexte != -1 ? ColorUtils.toColor(pCouleurTexte) : null;
      WDCouleur oCouleurFond = pCouleurFond != -1 ? ColorUtils.toColor(pCouleurFond) : null;
      outOfRangeStyle = new FrameStyle(pCadre, pPolice, oCoul, oCouleurFond){
        @Override
        public Style getParentStyle() {
          if (jourEnCours != null) {
            if (jourEnCours.isHoliday()) {
              return holidayStyle;
            }
            if (jourEnCours.isSaturday()) {
              return saturdayStyle;
            }
            if (jourEnCours.isSunday()) {
              return sundayStyle;
            }
          }
          return (rowIndex % 2 == 0 ? evenRowStyle : oddRowStyle);
        }
      };
    }
  }

  /**
   * Définit les styles de mise en forme des cellules correspondant aux jours hors mois.
   */
  protected void setStyleJourHorsMois(Frame pCadre, int pCouleurTexte, int pCouleurFond, Font pPolice) {
    if (isChangementAgencementEnCours()) {
      otherMonthStyle.setStyleInfo(4, pPolice);

      // Repeint le champ pour prendre en compte les nouvelles spécifications.
      repeindreChamp();
    } else {
      // Création des styles :
      WDCouleur oCoul = pCouleurTexte != -1 ? ColorUtils.toColor(pCouleurTexte) : null;
      WDCouleur oCouleurFond = pCouleurFond != -1 ? ColorUtils.toColor(pCouleurFond) : null;
      otherMonthStyle = new FrameStyle(pCadre, pPolice, oCoul, oCouleurFond){
        @Override
        public Style getParentStyle() {
          if (jourEnCours != null) {
            if (jourEnCours.isOutOfRange(borneMin, borneMax)) {
              return outOfRangeStyle;
            }
            if (jourEnCours.isHoliday()) {
              return holidayStyle;
            }
            if (jourEnCours.isSaturday()) {
              return saturdayStyle;
            }
            if (jourEnCours.isSunday()) {
              return sundayStyle;
            }
          }
          return (rowIndex % 2 == 0 ? evenRowStyle : oddRowStyle);
        }
      };
    }
  }

  /**
   * Définit les styles de mise en forme d'une cellule sélectionnée.
   */
  protected void setStyleJourSelectionne(Frame pCadre, int pCouleurTexte, int pCouleurFond, Font pPolice) {
    if (isChangementAgencementEnCours()) {
      selectedStyle.setStyleInfo(4, pPolice);
      // Repeint le champ pour prendre en compte les nouvelles spécifications.
      repeindreChamp();
    } else {
      if (pCouleurTexte == -184549376 && pCouleurFond == -1) {
        pCouleurFond = -176160768;
      }
      // Création des styles :
      WDCouleur oCoul = pCouleurTexte != -1 ? ColorUtils.toColor(pCouleurTexte) : null;
      WDCouleur oCouleurFond = pCouleurFond != -1 ? ColorUtils.toColor(pCouleurFond) : null;
      selectedStyle = new FrameStyle(pCadre, pPolice, oCoul, oCouleurFond){
        @Override
        public Style getParentStyle() {
          if (jourEnCours != null) {
            if (dayStyles != null) {
              // Si un style particulier a été défini, il prévaut sur tous les autres :
              Style oStyle = dayStyles.get(jourEnCours);
              if (oStyle != null) {
                return oStyle;
              }
            }

            // Applique en priorité le style de mise en forme correspondant au jour d'aujourd'hui :
            if (jourEnCours.isSameDay(DateUtils.Day.today())) {
              return todayStyle;
            }

            // Applique ensuite le style des jours hors mois :
            if (jourEnCours.getMonth() != getModeleDonnees().getMois()) {
              return otherMonthStyle;
            }

            // Applique ensuite le style de mise en forme des jours hors bornes :
            if (jourEnCours.isOutOfRange(borneMin, borneMax)) {
              return outOfRangeStyle;
            }

            // Applique ensuite le style de mise en forme des jours fériés :
            if (jourEnCours.isHoliday()) {
              return holidayStyle;
            }

            // Applique ensuite le style samedi
            if (jourEnCours.isSaturday()) {
              return saturdayStyle;
            }

            // Applique ensuite le style dimanche
            if (jourEnCours.isSunday()) {
              return sundayStyle;
            }
          }

          // Applique sinon le style de mise en forme des lignes paires/impaires :
          return (rowIndex % 2 == 0 ? evenRowStyle : oddRowStyle);
        }
      };
    }
  }

  /**
   * Définit les styles de mise en forme du libellé du mois.
   */
  protected void setStyleLibMois(Frame pCadre, int pCouleurTexte, int pCouleurFond, Font pPolice) {
    if (isChangementAgencementEnCours()) {
      monthLabelStyle.setStyleInfo(4, pPolice);
      // Repeint le champ pour prendre en compte les nouvelles spécifications.
      repeindreChamp();
    } else {
      // Création des styles :
      WDCouleur oCoul = pCouleurTexte != -1 ? ColorUtils.toColor(pCouleurTexte) : null;
      WDCouleur oCouleurFond = pCouleurFond != -1 ? ColorUtils.toColor(pCouleurFond) : null;
      monthLabelStyle = new FrameStyle(pCadre, pPolice, oCoul, oCouleurFond){
        @Override
        public Style getParentStyle() {
          return defaultStyle;
        }
      };
    }
  }

  /**
   * Définit les styles de mise en forme par défaut du champ.
   * <br>Sans police, la police par défaut est utilisée.
   */
  protected void setStyleDefaut(Frame pCadre, int pCouleurTexte, int pCouleurFond, Font pPolice) {
    if (isChangementAgencementEnCours()) {
      // Applique les nouvelles spécifications au style par défaut.
      defaultStyle.setStyleInfo(4, pPolice);
      // Repeint le champ pour prendre en compte les nouvelles spécifications.
      repeindreChamp();
    } else {
      // Création des styles :
      WDCouleur oCoul = pCouleurTexte != -1 ? ColorUtils.toColor(pCouleurTexte) : null;
      WDCouleur oCouleurFond = pCouleurFond != -1 ? ColorUtils.toColor(pCouleurFond) : null;
      defaultStyle = new FrameStyle(pCadre, pPolice == null ? Font.getDefault() : pPolice, oCoul, oCouleurFond);
    }
  }

  /**
   * Définit les styles de mise en forme du cadre du champ calendrier.
   */
  protected abstract void setStyleCadreCalendrier(Frame pCadre, int pCouleurTexte, int pCouleurFond, Font pPolice, int pCompteur);

//-----------------------------------------------------------------------------------------------
  // Accesseurs et mutateurs :

  /**
   * Met à jour le libellé du mois affiché selon le format d'affichage du mois.
   */
  protected final void updateLibelleMoisCourant() {
    final MonthModel oData = getModeleDonnees();
    setLibelleMoisCourant(DateUtils.formatDate(new WDDate(oData.getAnnee(), oData.getMois(), 1), monthFormat));
  }

  protected abstract void setLibelleMoisCourant(String pLibelle);

  /**
   * Retourne le style à appliquer à une cellule.
   *
   * @param pDate Date correspondant à la cellule.
   * @param pRow Indice de ligne de la cellule dans la grille d'affichage.
   * @return Le style à appliquer à la cellule.
   */
  public Style getStyle(DateUtils.Day pDate, int pRow) {
    // Applique en priorité le style des jours sélectionnés :
    if (selection.contains(pDate)) {
      return selectedStyle;
    }

    // Si un style particulier a été défini, il prévaut sur tous les autres :
    if (dayStyles != null) {
      final Style oStyle = dayStyles.get(pDate);
      if (oStyle != null) {
        return oStyle;
      }
    }

    // Applique ensuite le style de mise en forme du jour d'aujourd'hui :
    if (pDate.isSameDay(DateUtils.Day.today())) {
      return todayStyle;
    }

    // Applique ensuite le style des jours hors mois :
    if (pDate.getMonth() != getModeleDonnees().getMois()) {
      return otherMonthStyle;
    }

    // Applique ensuite le style de mise en forme des jours hors bornes :
    if (pDate.isOutOfRange(borneMin, borneMax)) {
      return outOfRangeStyle;
    }

    // Applique ensuite le style de mise en forme des jours fériés :
    if (pDate.isHoliday()) {
      return holidayStyle;
    }

    // Applique ensuite le style samedi
    if (pDate.isSaturday()) {
      return saturdayStyle;
    }

    // Applique ensuite le style dimanche
    if (pDate.isSunday()) {
      return sundayStyle;
    }

    // Applique sinon le style de mise en forme des lignes paires/impaires :
    return (pRow % 2 == 0 ? evenRowStyle : oddRowStyle);
  }

  /**
   * Retourne l'objet représentant le jour donné.
   *
   * @param pIndice Date du jour.
   */
  @Override
  public WDObjet get(int pIndice) {
    return get(new WDDate(pIndice));
  }

  @Override
  public WDObjet get(WDObjet pIndice) {
    final WDDate date;
    if (pIndice.isDate()) {
      date = (WDDate)pIndice;
    }
    else {
      date = new WDDate(pIndice);
    }
    if (date.isValid()) {
      return new DayObject(new DateUtils.Day(date));
    }
    else {
      WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#ERR_TYPE_INDICE_CALENDRIER"));
    }
    return null;
  }

  /**
   * Retourne l'élément identifié par la chaîne, ou sinon l'objet représentant le jour correspondant.
   *
   * @param pIndice Identifiant de l'élément ou date.
   */
  @Override
  public WDObjet get(String pIndice) {
    // On commence par regarder si l'id donné correspond directement à un élément :
    WDObjet oDay = getElement(pIndice, false);
    if (oDay != null) {
      return oDay;
    }

    // Sinon, on considère qu'il s'agit d'une date.
    return get(new WDDate(pIndice));
  }

  /**
   * Retourne le premier jour sélectionné au format mémorisé (chaîne vide si aucun).
   */
  @Override
  public WDObjet getValeur() {
    WDObjet  oRet;
    DateUtils.Day currentDate = selection.getFirst();
    if (currentDate != null) {
      final WDDate oDate = new WDDate(currentDate.getYear(), currentDate.getMonth(), currentDate.getDay());
      oRet = new WDChaine(DateUtils.formatDate(oDate, DateMaskUtils.getMask(formatCode)));
    }
    else {
      oRet = new WDChaine();
    }
    return oRet;
  }

  /**
   * Sélectionne la date donnée (bornée), ou vide la sélection si la date est invalide.
   * @param pValeur La valeur à affecter au champ courant.
   */
  @Override
  public void setValeur(WDObjet pValeur) {
    WDDate dateVal = NameResolver.toDate(pValeur, false, false);
    if (dateVal.isValid()) {
      DateUtils.Day day = new DateUtils.Day(dateVal);
      day   = verifBorneJour(day);
      selection.add(day, false);
      afficherJour(day);
    } else {
      selection.clear();
    }
  }

  /**
   * Sélectionne la date donnée au format mémorisé.
   *
   * @param pDate Date à assigner au composant.
   *
   * @see #setValeur(WDObjet)
   */
  @Override
  public void setValeur(String pDate) {
    setValeur(new WDDate(NameResolver.parseDateString(pDate, DateMaskUtils.getMask(formatCode))));
  }

  /**
   * Modifie la date de fin de la période sélectionnée.
   *
   * @param pJour Date
   */
  @Override
  public void setDateFin(String pJour) {
    if (selection.getMode() == DateSelection.MODE_PERIODE) {
      DateUtils.Day start = selection.getDate(1, true);
      if (start != null) {
        selection.selectRange(start, new DateUtils.Day(new WDDate(NameResolver.parseDateString(pJour, DateMaskUtils.getMask(formatCode)))));
        redessinerJours();
      }
    }
  }

  /**
   * Retourne la date de fin de la période sélectionnée.
   */
  @Override
  public WDChaine getDateFin() {
    if (selection.getMode() == DateSelection.MODE_PERIODE) {
      return new WDChaine(getJourSelectionne(getNbJourSelectionne()));
    }
    else {
      return new WDChaine();
    }
  }

  /**
   * Modifie la date de début de la période sélectionnée.
   */
  @Override
  public void setDateDebut(String pJour) {
    if (selection.getMode() == DateSelection.MODE_PERIODE) {
      setValeur(new WDDate(NameResolver.parseDateString(pJour, DateMaskUtils.getMask(formatCode))));
    }
  }

  /**
   * Retourne la date de début de la période sélectionnée.
   */
  @Override
  public WDChaine getDateDebut() {
    if (selection.getMode() == DateSelection.MODE_PERIODE) {
      return new WDChaine(getJourSelectionne(1));
    }
    else {
      return new WDChaine();
    }
  }

  /**
   * Retourne le nombre de jours sélectionnés dans le calendrier.
   */
  public int getNbJourSelectionne() {
    return selection.getCount();
  }

  protected void setModeSelection(int pnMode) {
    selection.setMode(pnMode);
  }

  /**
   * Retourne le nom du type du champ.
   */
  @Override
  public String getNomType() {
    return ResourceMessages.getTypeMessage("#CALENDRIER");
  }

  @Override
  public EWDPropriete getProprietePourAttributAuto() {
    return EWDPropriete.PROP_VALEUR;
  }

  @Override
  public boolean isCalendrier() {
    return true;
  }

  @Override
  public boolean isSauverValeurEnFinEditionZR() {
    return true;
  }

  /**
   * Retourne si la multisélection est activée.
   */
  @Override
  public WDBooleen getMultiselection() {
    return new WDBooleen(isMultiselection());
  }

  /**
   * Retourne si la multisélection est activée.
   */
  protected boolean isMultiselection() {
    return (selection.getMode() == DateSelection.MODE_MULTIPLE);
  }

  /**
   * Spécifie si la multisélection est active ou non.<br>
   * Quand elle est désactivée, seul le premier jour sélectionné est conservé.
   */
  @Override
  public void setMultiselection(boolean pbMulti) {
    boolean bActuel = isMultiselection();
    if (bActuel == pbMulti) {
      return ;
    }
    setModeSelection(pbMulti ? DateSelection.MODE_MULTIPLE : DateSelection.MODE_SIMPLE);
    if (!pbMulti && bActuel) {
      // On ne conserve que le premier jour sélectionné
      DateUtils.Day first = selection.getFirst();
      if (first != null && getNbJourSelectionne() > 1) {
        selection.add(first, false);
        redessinerJours();
      }
    }
  }

  /**
   * Retourne le n-ième jour sélectionné (dans l'ordre chronologique), ou une chaîne vide.
   */
  public String getJourSelectionne(int pnNumero) {
    String sVal = "";
    DateUtils.Day dateValue = selection.getDate(pnNumero, true);
    if (dateValue != null) {
      sVal  = dateValue.toDateString();
    }
    return sVal;
  }

  /**
   * Procédure retournant le premier jour de la semaine (0 pour le dimanche).
   *
   * @return Le premier jour de la semaine.
   * @see #setNum1erJourDeLaSemaine(int)
   */
  @Override
  public WDEntier4 getNum1erJourDeLaSemaine() {
    return new WDEntier4(firstDayOfWeek == 7 ? 0 : firstDayOfWeek);
  }

  /**
   * Définit le premier jour de chaque semaine dans le calendrier.
   * <br>Les valeurs hors de 0 à 6 sont ignorées.
   *
   * @param pnNum1erJourSemaine Code du 1er jour de la semaine (1=Lundi, etc, 0=Dimanche).
   *
   * @see #getNum1erJourDeLaSemaine()
   */
  @Override
  public void setNum1erJourDeLaSemaine(int pnNum1erJourSemaine) {
    int oldJour = firstDayOfWeek;
    switch (pnNum1erJourSemaine) {
      case 0 :
        firstDayOfWeek = 7;
        break;
      case 1 :
      case 2 :
      case 3 :
      case 4 :
      case 5 :
      case 6 :
        firstDayOfWeek = pnNum1erJourSemaine;
        break;
      default :
        return;
    }
    if (firstDayOfWeek == oldJour) {
      return ;
    }
    getModeleDonnees().remplirGrille(firstDayOfWeek);
    // Repeint le champ pour prendre en compte les nouvelles spécifications.
    repeindreChamp();
  }

  /**
   * Premier jour de la semaine, ramené entre 1 et 7.
   */
  protected void setPremierJourSemaine(int pnJour) {
    firstDayOfWeek = Math.max(Math.min(pnJour, 7), 1);
  }

  @Override
  public WDObjet getBorneMax() {
    return borneMax != null ? new WDDate(borneMax.getYear(), borneMax.getMonth(), borneMax.getDay()) : new WDChaine();
  }

  @Override
  public void setBorneMax(WDObjet pDate) {
    if (pDate.getString().equals("")) {
      borneMax = null;
    }
    else {
      final MonthModel oData = getModeleDonnees();
      final WDDate dateVal = NameResolver.toDate(pDate, isFenetreCree(), true);
      if (dateVal.isValid()) {
        borneMax  = new DateUtils.Day(dateVal);
        DateUtils.Day dateSelection = selection.getFirst();
        if (dateSelection != null) {
          selection.removeOutOfBounds();
          dateSelection = verifBorneJour(dateSelection);
          selection.add(dateSelection, true);
        }
        if (oData.getAnnee() > borneMax.getYear()
            || (oData.getAnnee() == borneMax.getYear() && oData.getMois() > borneMax.getMonth())) {
          oData.setMoisAnnee(borneMax.getMonth(), borneMax.getYear(), firstDayOfWeek);
        }
      }
    }
    repeindreChamp();
  }

  protected void setBorneMax(String pDate) {
    setBorneMax(new WDDate(pDate));
  }

  @Override
  public WDObjet getBorneMin() {
    return borneMin != null ? new WDDate(borneMin.getYear(), borneMin.getMonth(), borneMin.getDay()) : new WDChaine();
  }

  @Override
  public void setBorneMin(WDObjet pDate) {
    if (pDate.getString().equals("")) {
      borneMin = null;
    }
    else {
      final WDDate dateVal = NameResolver.toDate(pDate, isFenetreCree(), true);
      if (dateVal.isValid()) {
        final MonthModel oData = getModeleDonnees();
        borneMin  = new DateUtils.Day(dateVal);
        DateUtils.Day dateSelection = selection.getFirst();
        if (dateSelection != null) {
          selection.removeOutOfBounds();
          dateSelection = verifBorneJour(dateSelection);
          selection.add(dateSelection, true);
        }
        if (oData.getAnnee() < borneMin.getYear()
            || (oData.getAnnee() == borneMin.getYear() && oData.getMois() < borneMin.getMonth())) {
          oData.setMoisAnnee(borneMin.getMonth(), borneMin.getYear(), firstDayOfWeek);
        }
      }
    }
    repeindreChamp();
  }

  protected void setBorneMin(String pDate) {
    setBorneMin(new WDDate(pDate));
  }

  @Override
  public void setFormatMemorise(String pFormat) {
    formatCode = DateMaskUtils.getMaskCode(pFormat);
  }

  /**
   * Retourne le libellé du calendrier.
   */
  @Override
  public WDChaine getLibelle() {
    return new WDChaine(libelle);
  }

  /**
   * Modifie le libellé du calendrier.
   */
  @Override
  public void setLibelle(String pLibelle) {
    libelle = pLibelle;
    appliquerLibelle(libelle);
  }

  protected abstract void appliquerLibelle(String pLibelle);

  /**
   * Retourne le nom de l'image associée au calendrier.
   */
  @Override
  public WDChaine getImage() {
    return new WDChaine(image != null ? image : "");
  }

  /**
   * Modifie l'image associée au calendrier.
   */
  @Override
  public void setImage(String pImage) {
    image = pImage;
  }

  /**
   * Modifie le format d'affichage du libellé du mois.
   *
   * @param pFormat Le format demandé.
   */
  protected void setFormatAffichageMois(String pFormat) {
    monthFormat = pFormat;
  }

  /**
   * Retire une date de la sélection (multisélection uniquement).
   * @param pSelection la date à supprimer.
   */
  public void supprimerSelection(WDDate pSelection) {
    if (selection.getMode() != DateSelection.MODE_MULTIPLE) {
      return ;
    }

    if (pSelection.isValid()) {
      DateUtils.Day day = new DateUtils.Day(pSelection);
      if (selection.remove(day)) {
        if (getModeleDonnees().estDansGrille(day)) {
          repeindreChamp();
        }
      }
    }
  }

  /**
   * Ajoute une date à la sélection.
   */
  public void ajouterSelection(WDDate pSelection) {
    if (pSelection.isValid()) {
      DateUtils.Day day = new DateUtils.Day(pSelection);
      if (selection.contains(day)) {
        return ;
      }
      day   = verifBorneJour(day);
      selection.add(day, selection.getMode() == DateSelection.MODE_MULTIPLE);
      afficherJour(day);
    }
  }

  /**
   * La couleur n'est modifiée qu'une fois la fenêtre créée.
   */
  @Override
  public void setCouleur(int pCouleurText) {
    if (!isFenetreCree()) {
      return;
    }
    super.setCouleur(pCouleurText);
  }

  /**
   * La couleur de fond n'est modifiée qu'une fois la fenêtre créée.
   */
  @Override
  public void setCouleurFond(int pCouleurFond) {
    if (!isFenetreCree()) {
      return;
    }
    super.setCouleurFond(pCouleurFond);
  }

  @Override
  protected void appliquerCouleurFond(int pCouleurFond) {
    super.appliquerCouleurFond(pCouleurFond);
    // La couleur de fond s'applique aussi aux lignes paires et impaires
    WDCouleur oCouleur = ColorUtils.toColor(pCouleurFond);
    evenRowStyle.setStyleInfo(3, oCouleur);
    oddRowStyle.setStyleInfo(3, oCouleur);
  }

  @Override
  public void setPere(UIElement pPere) {
    super.setPere(pPere);
    // On définit la date avec la date en cours :
    setValeur(new WDDate());
  }

  @Override
  public void release() {
    super.release();

    monthFormat  = null;
    libelle  = null;
    image  = null;

    borneMin   = null;
    borneMax   = null;
    jourEnCours = null;

    if (selection != null) {
      selection.release();
      selection = null;
    }

    if (defaultStyle != null) {
      defaultStyle.release();
      defaultStyle = null;
    }
    if (evenRowStyle != null) {
      evenRowStyle.release();
      evenRowStyle = null;
    }
    if (oddRowStyle != null) {
      oddRowStyle.release();
      oddRowStyle = null;
    }
    if (saturdayStyle != null) {
      saturdayStyle.release();
      saturdayStyle = null;
    }
    if (sundayStyle != null) {
      sundayStyle.release();
      sundayStyle = null;
    }
    if (holidayStyle != null) {
      holidayStyle.release();
      holidayStyle = null;
    }
    if (outOfRangeStyle != null) {
      outOfRangeStyle.release();
      outOfRangeStyle = null;
    }
    if (otherMonthStyle != null) {
      otherMonthStyle.release();
      otherMonthStyle = null;
    }
    if (todayStyle != null) {
      todayStyle.release();
      todayStyle = null;
    }
    if (selectedStyle != null) {
      selectedStyle.release();
      selectedStyle = null;
    }
    if (weekdayLabelStyle != null) {
      weekdayLabelStyle.release();
      weekdayLabelStyle = null;
    }
    if (monthLabelStyle != null) {
      monthLabelStyle.release();
      monthLabelStyle = null;
    }

    if (dayStyles != null) {
      for (Style oStyle : dayStyles.values()) {
        oStyle.release();
      }
      dayStyles.clear();
      dayStyles = null;
    }

    if (tooltips != null) {
      tooltips.clear();
      tooltips = null;
    }

    if (monthTimer != null) {
      monthTimer.stop();
      monthTimer = null;
    }
  }

  @Override
  protected WDObjet executerTraitement(int pnCodeTrt) {
    switch (pnCodeTrt) {
      // Clic sur le bouton "Aujourd'hui"
      case 124 :
        clicBtnAujourdhui();
        return null;

      case 33 :
        final WDContexte.EventQueue cmds = WDAppelContexte.getContexte().getEventQueue();
        if (cmds != null) {
          cmds.enqueue(120);
        }
        selectionJour();
        return null;

      // Sélection d'un jour
      case 120 :
        selectionJour();
        return null;

      // Changement de mois
      case 118 :
        affichageMois();
        return null;

      default :
        return super.executerTraitement(pnCodeTrt);
    }
  }

  /**
   * Retourne le mois affiché sous la forme AAAAMM01.
   */
  public String getPosition() {
    StringBuffer sb = new StringBuffer(8);
    MonthModel oData = getModeleDonnees();
    return sb
            .append(NameResolver.formatInteger(oData.getAnnee(), 4))
            .append(NameResolver.formatInteger(oData.getMois(), 2))
            .append("01")
            .toString();
  }

  //-----------------------------------------------------------------------------------------------
  /**
   * Ramène le jour donné entre les bornes définies (min/max).
   *
   * @param pDate Date qui a été pressentie pour la sélection.
   *
   * @return Le jour borné.
   */
  protected final DateUtils.Day verifBorneJour(DateUtils.Day pDate) {
    DateUtils.Day oVal = pDate;
    if (borneMin != null && borneMin.isAfter(oVal)) {
      oVal = borneMin;
    }
    if (oVal != null && borneMax != null && oVal.isAfter(borneMax)) {
      oVal = borneMax;
    }
    return oVal;
  }

  /**
   * Lance un timer qui change de mois de façon répétée, en accélérant au fil des changements.
   * @param isNext Définit si le timer doit afficher le mois suivant ou le mois précédent.
   */
  protected final void changerMoisParTimer(boolean isNext) {
    stoppperTimerChangementMois();
    monthTimer  = new RepeatingTimer(TIMER_PERIOD_MS) {
      int compteur = 0;
      @Override
      public void onTick() {
        if (isNext) {
          afficherMoisSuivant(compteur == 0);
        }
        else {
          afficherMoisPrecedent(compteur == 0);
        }

        compteur++;
        int newPeriod = getPeriod();
        switch (compteur) {
        case 1:
        case 2:
        case 6:
          newPeriod = newPeriod / 2;
          break;
        case 12:
          newPeriod = TIMER_END_TICKS;
          break;
        }

        if (newPeriod != getPeriod()) {
          setPeriod(newPeriod);
        }
      }
    };
    monthTimer.start(0);
  }

  //-----------------------------------------------------------------------------------------------
  /**
   * Stoppe le timer de changement de mois qui serait en cours.
   */
  protected final void stoppperTimerChangementMois() {
    if (monthTimer != null && monthTimer.isRunning()) {
      final RepeatingTimer oTimer = monthTimer;
      ThreadUtils.runOnUIThread(new Runnable() {
        @Override
        public void run() {
          if (oTimer != null) {
            oTimer.stop();
          }
        }
      });
    }
    monthTimer = null;
  }

  /**
   * Affiche le mois suivant.
   *
   * @param pbFerVanimation VRAI au premier changement d'une série.
   */
  protected abstract void afficherMoisSuivant(boolean pbFerVanimation);

  /**
   * Affiche le mois précédent.
   *
   * @param pbFerVanimation VRAI au premier changement d'une série.
   */
  protected abstract void afficherMoisPrecedent(boolean pbFerVanimation);

  class DayObject extends InternalUiObject {
    private DateUtils.Day       date = null;

    public DayObject(DateUtils.Day pDate) {
      date  = pDate;
    }

    @Override
    public void setValeur(WDObjet pValue) {
      WDErreurManager.raiseError(new StringBuilder()
            .append(ResourceMessages.getErrorMessage("#DEMANDE_VALEUR_3", getNomType()))
            .append("\n")
            .append(ResourceMessages.getErrorMessage("#TYPE", getName(), getNomType()))
            .append(" ").toString(), ResourceMessages.getErrorMessage("AFFECTATION_INTERDITE_2"));
    }

    @Override
    public WDObjet getValeur() {
      WDErreurManager.raiseError(new StringBuilder()
            .append(ResourceMessages.getErrorMessage("#DEMANDE_VALEUR_2", getNomType()))
            .append("\n").toString(), ResourceMessages.getErrorMessage("#NO_VALEUR", getNomType()));
      return null;
    }


    @Override
    public WDChaine getBulle() {
      String sInfo;
      if (tooltips != null && (sInfo = (String) tooltips.get(date)) != null) {
        return new WDChaine(sInfo);
      }
      else {
        return AbstractCalendarField.this.getBulle();
      }
    }

    @Override
    public void setBulle(String value) {
      putTooltip(date, value);
    }

    @Override
    public WDEntier4 getCouleur() {
      final Object oProp = getStyleProp(2);
      if (oProp != null) {
        return new WDEntier4(ColorUtils.toWDColor(((WDCouleur)oProp).getValue()));
      }
      return new WDEntier4(-1);
    }

    @Override
    public void setCouleur(int value) {
      setStyleProp(2, ColorUtils.toColor(value));
    }

    @Override
    public WDEntier4 getCouleurFond() {
      final Object oProp = getStyleProp(3);
      if (oProp != null) {
        return new WDEntier4(ColorUtils.toWDColor(((WDCouleur)oProp).getValue()));
      }
      return new WDEntier4(-1);
    }

    @Override
    public void setCouleurFond(int value) {
      setStyleProp(3, ColorUtils.toColor(value));
    }

    @Override
    public WDChaine getPoliceNom() {
      final CustomFont oFont = (CustomFont)getStyleProp(4);
      if (oFont != null) {
        return new WDChaine(oFont.getName());
      } else {
        return new WDChaine(Font.getDefault().getName());
      }
    }

    @Override
    public void setPoliceNom(String value) {
      CustomFont oFont = (CustomFont)getStyleProp(4);
      if (oFont != null) {
        oFont.setName(value);
      } else {
        oFont = new CustomFont(value, 0.0F, 3, false, false, false, false, 1);
      }
      setStyleProp(4, oFont);
    }

    @Override
    public WDObjet getPoliceTaille() {
      Font oFont = (CustomFont)getStyleProp(4);
      if (oFont == null) {
        oFont = Font.getDefault();
      }
      return new WDReel(FontSizeUtils.toDisplaySize(oFont.getSizeF(), oFont.getUnit(), AbstractCalendarField.this));
    }

    @Override
    public void setPoliceTaille(double value) {
      CustomFont oFont  = (CustomFont)getStyleProp(4);

      final int nUnit = oFont != null ? oFont.getUnit() : -1;
      final float fSize = FontSizeUtils.fromDisplaySize((float)value, nUnit, AbstractCalendarField.this);

      if (oFont != null) {
        oFont.setSize(fSize);
      } else {
        oFont = new CustomFont("", fSize, nUnit, false, false, false, false, 32);
      }

      setStyleProp(4, oFont);
    }

    @Override
    public WDBooleen getPoliceGras() {
      final CustomFont oFont = (CustomFont)getStyleProp(4);
      if (oFont != null) {
        return new WDBooleen(oFont.isBold());
      }
      return new WDBooleen(false);
    }

    @Override
    public void setPoliceGras(boolean value) {
      CustomFont oFont = (CustomFont)getStyleProp(4);
      if (oFont != null) {
        oFont.setBold(value);
      } else {
        oFont = new CustomFont("", 0.0F, 3, value, false, false, false, 2);
      }
      setStyleProp(4, oFont);
    }

    @Override
    public WDBooleen getPoliceItalique() {
      final CustomFont oFont = (CustomFont)getStyleProp(4);
      if (oFont != null) {
        return new WDBooleen(oFont.isItalic());
      }
      return new WDBooleen(false);
    }

    @Override
    public void setPoliceItalique(boolean value) {
      CustomFont oFont = (CustomFont)getStyleProp(4);
      if (oFont != null) {
        oFont.setItalic(value);
      } else {
        oFont = new CustomFont("", 0.0F, 3, false, value, false, false, 4);
      }
      setStyleProp(4, oFont);
    }

    @Override
    public WDBooleen getPoliceSoulignee() {
      final CustomFont oFont = (CustomFont)getStyleProp(4);
      if (oFont != null) {
        return new WDBooleen(oFont.isUnderline());
      }
      return new WDBooleen(false);
    }

    @Override
    public void setPoliceSoulignee(boolean value) {
      CustomFont oFont = (CustomFont)getStyleProp(4);
      if (oFont != null) {
        oFont.setUnderline(value);
      } else {
        oFont = new CustomFont("", 0.0F, 3, false, false, value, false, 8);
      }
      setStyleProp(4, oFont);
    }

    @Override
    public WDBooleen getPoliceBarree() {
      final CustomFont oFont = (CustomFont)getStyleProp(4);
      if (oFont != null) {
        return new WDBooleen(oFont.isStrikeThrough());
      }
      return new WDBooleen(false);
    }

    @Override
    public void setPoliceBarree(boolean value) {
      CustomFont oFont = (CustomFont)getStyleProp(4);
      if (oFont != null) {
        oFont.setStrikeThrough(value);
      } else {
        oFont = new CustomFont("", 0.0F, 3, false, false, false, value, 16);
      }
      setStyleProp(4, oFont);
    }

    /**
     * Modifie une propriété du style particulier du jour (créé au besoin).
     */
    private void setStyleProp(int key, Object value) {
      Style oStyle = dayStyles != null ? dayStyles.get(date) : null;
      if (oStyle == null) {
        oStyle  = new FrameStyle() {
          @Override
          public Style getParentStyle() {
            if (jourEnCours.isSameDay(DateUtils.Day.today())) {
              return todayStyle;
            }
            if (jourEnCours.getMonth() != getModeleDonnees().getMois()) {
              return otherMonthStyle;
            }
            if (jourEnCours.isOutOfRange(borneMin, borneMax)) {
              return outOfRangeStyle;
            }
            if (jourEnCours.isHoliday()) {
              return holidayStyle;
            }
            if (jourEnCours.isSaturday()) {
              return saturdayStyle;
            }
            if (jourEnCours.isSunday()) {
              return sundayStyle;
            }
            return (rowIndex % 2 == 0 ? evenRowStyle : oddRowStyle);
          }
        };
        putDayStyle(date, oStyle);
      }

      oStyle.setStyleInfo(key, value);

      if (getModeleDonnees().estDansGrille(date)) {
        AbstractCalendarField.this.repeindreChamp();
      }
    }

    /**
     * Lit une propriété du style particulier du jour (null si aucun style particulier).
     */
    private Object getStyleProp(int key) {
      Style oStyle = dayStyles != null ? dayStyles.get(date) : null;
      if (oStyle != null) {
        return oStyle.getInheritedInfo(key, false);
      }
      return null;
    }

    @Override
    public ProjectElement getElementProjet() {
      return AbstractCalendarField.this.getElementProjet();
    }

    @Override
    public String getName() {
      return "";
    }

    @Override
    public String getNomType() {
      return ResourceMessages.getTypeMessage("#OBJET_INTERNE");
    }

    @Override
    public boolean isEvaluable() {
      return false;
    }
  }

  class DateSelection {
    private LinkedHashSet dates = new LinkedHashSet();
    /** Sélection d'un seul jour. */
    public static final int MODE_SIMPLE     = 0;
    /** Sélection de plusieurs jours. */
    public static final int MODE_MULTIPLE   = 1;
    /** Sélection d'une période. */
    public static final int MODE_PERIODE    = 2;
    private int mode = MODE_MULTIPLE;

    //---------------------------------------------------------------------------------------------
    public boolean contains(DateUtils.Day pDate) {
      return dates.contains(pDate);
    }

    //---------------------------------------------------------------------------------------------
    public DateUtils.Day getDate(int pIndex, boolean pbTrie) {
      final int nb = getCount();
      if (pIndex <= 0 || pIndex > nb) {
        return null;
      }

      if (nb == 1) {
        return getFirst();
      }

      DateUtils.Day oDates[]  = new DateUtils.Day[nb];
      dates.toArray(oDates);
      if (pbTrie) {
        Arrays.sort(oDates);
      }
      return oDates[pIndex-1];
    }

    //---------------------------------------------------------------------------------------------
    public void removeOutOfBounds() {
      DateUtils.Day oCurrentDate;
      Iterator it = dates.iterator();
      while (it.hasNext()) {
        oCurrentDate = (DateUtils.Day)it.next();
        if (oCurrentDate != verifBorneJour(oCurrentDate)) {
          // Si en retraitant la borne, on obtient un jour différent, on supprime la date :
          it.remove();
        }
      }
    }

    //---------------------------------------------------------------------------------------------
    public void selectRange(DateUtils.Day pDebut, DateUtils.Day pFin) {
      dates.clear();
      boolean option  = pDebut.isAfter(pFin);
      int nbDaysToScan = 1;
      GregorianCalendar cal = NameResolver.newCalendar();
      while (true) {
        add(pDebut, true);
        if (pDebut.isSameDay(pFin)) {
          break;
        }
        cal.set(pDebut.getYear(), DateUtils.toCalendarMonth(pDebut.getMonth()), pDebut.getDay());
        cal.add(Calendar.DAY_OF_YEAR, option ? -nbDaysToScan : nbDaysToScan);
        pDebut = new DateUtils.Day(cal);
      }
    }

    //---------------------------------------------------------------------------------------------
    public int getMode() {
      return mode;
    }

    //---------------------------------------------------------------------------------------------
    public int getCount() {
      return dates.size();
    }

    //---------------------------------------------------------------------------------------------
    public void add(DateUtils.Day pDate, boolean pbConserverVal) {
      if (mode == MODE_SIMPLE || !pbConserverVal) {
        dates.clear();
      }
      dates.add(pDate);
    }

    //---------------------------------------------------------------------------------------------
    public boolean remove(DateUtils.Day pDate) {
      return dates.remove(pDate);
    }

    //---------------------------------------------------------------------------------------------
    public DateUtils.Day getFirst() {
      if (dates.size() > 0) {
        return (DateUtils.Day)dates.iterator().next();
      }
      return null;
    }

    //---------------------------------------------------------------------------------------------
    public void clear() {
      dates.clear();
    }

    //---------------------------------------------------------------------------------------------
    public void setMode(int pnMode) {
      mode  = pnMode;
    }

    //---------------------------------------------------------------------------------------------
    public void release() {
      if (dates != null) {
        dates.clear();
        dates = null;
      }
    }
  }
}
