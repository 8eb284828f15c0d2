package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.utils.DateUtils;
import fr.pcsoft.wdjava.ui.cadre.Frame;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.couleur.WDCouleur;
import fr.pcsoft.wdjava.ui.font.Font;
import fr.pcsoft.wdjava.ui.style.Style;

/**
 * Champ calendrier affiché dans la fenêtre : le mois avec ses boutons précédent et suivant (maintenus, ils font
 * défiler les mois), les jours de la semaine, la grille des jours et le bouton "Aujourd'hui".
 */
public class WDCalendrier extends AbstractCalendarField
{
	/** Hauteurs (dp) de l'en-tête du mois, de la ligne des jours de la semaine et du bouton "Aujourd'hui" */
	private static final int HAUTEUR_ENTETE = 40, HAUTEUR_JOURS_SEMAINE = 24, HAUTEUR_BOUTON = 40;

	private final MonthModel m_modele = new MonthModel(this);
	private String m_strLibelleMois = "";
	private String m_strNavPrec = "<";
	private String m_strNavSuiv = ">";
	private boolean m_bBoutonAujourdhui = true;
	private String m_strBoutonAujourdhui = ResourceMessages.getUiMessage("#AUJOURDHUI");

	@Override
	protected View creerVue(Context p_contexte)
	{
		View vue = new VueCalendrier(p_contexte);
		creerComposants();
		return vue;
	}

	/**
	 * Styles par défaut, avant ceux de la description : texte noir sur blanc, jours hors mois en gris, date du
	 * jour en bleu, jour sélectionné en blanc sur bleu.
	 */
	@Override
	protected void creerComposants()
	{
		Frame cadre = WDCadreFactory.creerCadre_GEN(1, -1, -1, -1, 0, 0, 0, 1, null);
		setStyleDefaut(cadre, 0x000000, 0xFFFFFF, null);
		setStyleJourHorsMois(cadre, 0x999999, -1, null);
		setStyleAjourdhui(cadre, 0xD07020, -1, null);
		setStyleJourSelectionne(cadre, 0xFFFFFF, 0xD07020, null);
	}

	@Override
	public MonthModel getModeleDonnees()
	{
		return m_modele;
	}

	/**
	 * La grille est dans la fenêtre : pas de sous-fenêtre à fermer.
	 */
	@Override
	public void fermerPopup()
	{
	}

	@Override
	public void redessinerJours()
	{
		repeindreChamp();
	}

	@Override
	protected void setParamBtnAjourdhui(boolean pActif, String pLibelle)
	{
		m_bBoutonAujourdhui = pActif;
		m_strBoutonAujourdhui = pLibelle;
		repeindreChamp();
	}

	/**
	 * Le bouton "Aujourd'hui" prend le style des libellés de la semaine.
	 */
	@Override
	protected void setStyleBtnAjourdhui(Frame pCadre, int color, int fontColor, Font pPolice)
	{
	}

	@Override
	protected void setStyleBtnSuivPrec(Frame pCadre, int pCouleurTexte, int pCouleurFond, String pTexteNavPrec, String pTexteNavSuiv)
	{
		if (pTexteNavPrec != null)
		{
			m_strNavPrec = pTexteNavPrec;
			m_strNavSuiv = pTexteNavSuiv;
		}
	}

	/**
	 * Le cadre du calendrier est celui du champ.
	 */
	@Override
	protected void setStyleCadreCalendrier(Frame pCadre, int pCouleurTexte, int pCouleurFond, Font pPolice, int pCompteur)
	{
		setCadreExterieur(pCadre, 0, 0, 0, 0);
	}

	@Override
	protected void setLibelleMoisCourant(String pLibelle)
	{
		m_strLibelleMois = pLibelle;
		repeindreChamp();
	}

	/**
	 * Le libellé du champ n'est pas affiché dans la grille.
	 */
	@Override
	protected void appliquerLibelle(String pLibelle)
	{
	}

	@Override
	protected void afficherMoisSuivant(boolean pbFerVanimation)
	{
		m_modele.moisSuivant(firstDayOfWeek);
	}

	@Override
	protected void afficherMoisPrecedent(boolean pbFerVanimation)
	{
		m_modele.moisPrecedent(firstDayOfWeek);
	}

	/**
	 * Vue du calendrier : dessine le mois et traduit les touchers en navigation et en sélection.
	 */
	private class VueCalendrier extends View
	{
		private final Paint m_pinceau = new Paint(Paint.ANTI_ALIAS_FLAG);

		VueCalendrier(Context p_contexte)
		{
			super(p_contexte);
			m_pinceau.setTextAlign(Paint.Align.CENTER);
		}

		private float dp(int p_nValeur)
		{
			return p_nValeur * getResources().getDisplayMetrics().density;
		}

		private float getHauteurCellule()
		{
			return (getHeight() - dp(HAUTEUR_ENTETE + HAUTEUR_JOURS_SEMAINE + (m_bBoutonAujourdhui ? HAUTEUR_BOUTON : 0))) / NB_LIGNES_GRILLE;
		}

		private int getCouleur(Style p_style, int p_nInfo, int p_nDefaut)
		{
			Object couleur = p_style != null ? p_style.getInheritedInfo(p_nInfo, true) : null;
			return couleur instanceof WDCouleur ? ((WDCouleur) couleur).getValue() : p_nDefaut;
		}

		/**
		 * Ecrit un texte centré dans un rectangle, avec le fond, la couleur et la police du style.
		 */
		private void ecrire(Canvas p_canvas, String p_strTexte, Style p_style, float p_fX, float p_fY, float p_fLargeur, float p_fHauteur)
		{
			int fond = getCouleur(p_style, Style.BACKGROUND_ID, Color.TRANSPARENT);
			if (fond != Color.TRANSPARENT && p_style != defaultStyle)
			{
				m_pinceau.setColor(fond);
				p_canvas.drawRect(p_fX, p_fY, p_fX + p_fLargeur, p_fY + p_fHauteur, m_pinceau);
			}
			(p_style != null ? (Font) p_style.getInheritedInfo(Style.FONT_ID, true) : Font.getDefault()).applyTo(m_pinceau);
			m_pinceau.setColor(getCouleur(p_style, Style.COLOR_ID, Color.BLACK));
			p_canvas.drawText(p_strTexte, p_fX + p_fLargeur / 2, p_fY + (p_fHauteur - m_pinceau.ascent() - m_pinceau.descent()) / 2, m_pinceau);
		}

		/**
		 * Le fond du style par défaut est peint sous le cadre extérieur (le fond de la vue), puis la grille
		 * (ce qui prend le style par défaut ne repeint pas son fond sur le cadre).
		 */
		@Override
		public void draw(Canvas p_canvas)
		{
			p_canvas.drawColor(getCouleur(defaultStyle, Style.BACKGROUND_ID, Color.TRANSPARENT));
			super.draw(p_canvas);
		}

		@Override
		protected void onDraw(Canvas p_canvas)
		{
			float largeur = getWidth() / 7f;
			float y = dp(HAUTEUR_ENTETE);
			float hauteur = getHauteurCellule();
			ecrire(p_canvas, m_strNavPrec, monthLabelStyle != null ? monthLabelStyle : defaultStyle, 0, 0, largeur, y);
			ecrire(p_canvas, m_strLibelleMois, monthLabelStyle != null ? monthLabelStyle : defaultStyle, largeur, 0, largeur * 5, y);
			ecrire(p_canvas, m_strNavSuiv, monthLabelStyle != null ? monthLabelStyle : defaultStyle, largeur * 6, 0, largeur, y);
			Style styleSemaine = weekdayLabelStyle != null ? weekdayLabelStyle : defaultStyle;
			for (int c = 0; c < 7; c++)
			{
				ecrire(p_canvas, DateUtils.getShortDayName((firstDayOfWeek - 1 + c) % 7 + 1, false), styleSemaine, c * largeur, y, largeur, dp(HAUTEUR_JOURS_SEMAINE));
			}
			y += dp(HAUTEUR_JOURS_SEMAINE);
			for (int r = 0; r < NB_LIGNES_GRILLE; r++)
			{
				for (int c = 0; c < 7; c++)
				{
					DateUtils.Day jour = m_modele.getDate(r, c);
					if (jour != null && (horsMoisVisible || jour.getMonth() == m_modele.getMois()))
					{
						jourEnCours = jour;
						rowIndex = r;
						ecrire(p_canvas, String.valueOf(jour.getDay()), getStyle(jour, r), c * largeur, y + r * hauteur, largeur, hauteur);
					}
				}
			}
			jourEnCours = null;
			if (m_bBoutonAujourdhui)
			{
				ecrire(p_canvas, m_strBoutonAujourdhui, styleSemaine, 0, y + NB_LIGNES_GRILLE * hauteur, getWidth(), dp(HAUTEUR_BOUTON));
			}
		}

		/**
		 * Appuyer sur précédent ou suivant change de mois, et continue tant que le bouton est maintenu ; toucher un
		 * jour le sélectionne (en multisélection, l'ajoute ou le retire de la sélection).
		 */
		@Override
		public boolean onTouchEvent(MotionEvent p_event)
		{
			float largeur = getWidth() / 7f;
			float y = p_event.getY() - dp(HAUTEUR_ENTETE);
			if (p_event.getAction() == MotionEvent.ACTION_DOWN)
			{
				if (y < 0 && (p_event.getX() < largeur || p_event.getX() >= largeur * 6))
				{
					changerMoisParTimer(p_event.getX() >= largeur * 6);
				}
				return true;
			}
			if (p_event.getAction() == MotionEvent.ACTION_UP || p_event.getAction() == MotionEvent.ACTION_CANCEL)
			{
				stoppperTimerChangementMois();
				y -= dp(HAUTEUR_JOURS_SEMAINE);
				if (p_event.getAction() == MotionEvent.ACTION_UP && y >= 0)
				{
					int nLigne = (int) (y / getHauteurCellule());
					if (nLigne < NB_LIGNES_GRILLE)
					{
						DateUtils.Day jour = m_modele.getDate(nLigne, (int) (p_event.getX() / largeur));
						if (jour != null && (horsMoisVisible || jour.getMonth() == m_modele.getMois()))
						{
							onSelectJour(jour, false, false, isMultiselection());
						}
					}
					else if (m_bBoutonAujourdhui)
					{
						onClicBtnAjourdhui();
					}
				}
			}
			return true;
		}
	}
}
