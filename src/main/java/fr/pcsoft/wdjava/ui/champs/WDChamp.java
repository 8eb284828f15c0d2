package fr.pcsoft.wdjava.ui.champs;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Build;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.ProjectElement;
import fr.pcsoft.wdjava.core.context.ContexteFactory;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.cadre.Frame;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreBase;
import fr.pcsoft.wdjava.ui.couleur.ColorUtils;
import fr.pcsoft.wdjava.ui.font.Font;

/**
 * Champ d'une fenêtre : sa vue Android, placée dans la fenêtre à sa position et à sa taille (en unités de la
 * fenêtre, des dp sous Android), visible selon son plan.
 * <p>
 * La vue est créée quand le champ reçoit sa fenêtre ({@link #setFenetre(WDFenetreBase)}), au début de sa
 * description : les autres setters l'appliquent directement à la vue.
 * </p>
 */
public abstract class WDChamp extends UIElement implements ChampComponent
{
	/** Evénement du clic sur un champ */
	public static final int EVT_CLIC = 18;
	/** Etat grisé d'un champ (0 : actif) */
	public static final int ETAT_GRISE = 4;

	protected WDFenetre m_fenetre = null;
	protected View m_vue = null;
	private int m_nX = 0;
	private int m_nY = 0;
	private int m_nLargeur = FrameLayout.LayoutParams.WRAP_CONTENT;
	private int m_nHauteur = FrameLayout.LayoutParams.WRAP_CONTENT;
	private int m_nPlan = 0;
	private boolean m_bVisible = true;
	private String m_strLibelle = "";
	private boolean m_bPresenceLibelle = true;
	private final List<ChampListener> m_ecouteurs = new ArrayList<ChampListener>();

	/**
	 * Crée la vue Android du champ.
	 */
	protected abstract View creerVue(Context p_contexte);

	@Override
	public boolean isChamp()
	{
		return true;
	}

	@Override
	public View getCompPrincipal()
	{
		return m_vue;
	}

	@Override
	public View getCompConteneur()
	{
		return m_vue;
	}

	@Override
	public void addChampListener(ChampListener p_ecouteur)
	{
		m_ecouteurs.add(p_ecouteur);
	}

	@Override
	public void removeChampLister(ChampListener p_ecouteur)
	{
		m_ecouteurs.remove(p_ecouteur);
	}

	@Override
	public boolean isVisibleExt()
	{
		return m_vue != null && m_vue.isShown();
	}

	public void setFenetre(WDFenetreBase p_fenetre)
	{
		m_fenetre = (WDFenetre) p_fenetre;
		setPere(p_fenetre);
		m_vue = creerVue(m_fenetre.getActivite());
	}

	/**
	 * Le nom du champ est aussi l'étiquette de sa vue (qui permet de la retrouver dans la fenêtre).
	 */
	@Override
	public void setNom(String p_strNom)
	{
		super.setNom(p_strNom);
		m_vue.setTag(p_strNom);
	}

	/**
	 * @return le nombre de pixels par unité de la fenêtre
	 */
	protected float getDensite()
	{
		return m_vue.getResources().getDisplayMetrics().density;
	}

	private void appliquerGeometrie()
	{
		float d = getDensite();
		getCompConteneur().setLayoutParams(new AbsoluteLayout.LayoutParams(Math.round(m_nX * d), Math.round(m_nY * d),
				m_nLargeur < 0 ? m_nLargeur : Math.round(m_nLargeur * d), m_nHauteur < 0 ? m_nHauteur : Math.round(m_nHauteur * d)));
	}

	public void setPositionInitiale(int p_nX, int p_nY)
	{
		m_nX = p_nX;
		m_nY = p_nY;
		appliquerGeometrie();
		for (ChampListener ecouteur : new ArrayList<ChampListener>(m_ecouteurs))
		{
			ecouteur.onPositionChanged(this, p_nX, p_nY, 0);
		}
	}

	public void setTailleInitiale(int p_nLargeur, int p_nHauteur)
	{
		m_nLargeur = p_nLargeur;
		m_nHauteur = p_nHauteur;
		appliquerGeometrie();
		for (ChampListener ecouteur : new ArrayList<ChampListener>(m_ecouteurs))
		{
			ecouteur.onSizeChanged(this, p_nLargeur, p_nHauteur, 0);
		}
	}

	public void setTailleMin(int p_nLargeur, int p_nHauteur)
	{
		m_vue.setMinimumWidth(Math.round(p_nLargeur * getDensite()));
		m_vue.setMinimumHeight(Math.round(p_nHauteur * getDensite()));
	}

	/**
	 * Taille maximale lors d'un ancrage : la taille du champ est fixée par sa position, rien à appliquer.
	 */
	public void setTailleMax(int p_nLargeur, int p_nHauteur)
	{
	}

	/**
	 * Plan du champ : 0 pour tous les plans de la fenêtre, n pour le plan n seulement.
	 */
	public void setPlan(int p_nPlan)
	{
		m_nPlan = p_nPlan;
		majVisibilite();
	}

	public void setVisibleInitial(boolean p_bVisible)
	{
		m_bVisible = p_bVisible;
		majVisibilite();
	}

	/**
	 * Montre le champ s'il est visible et sur le plan en cours de sa fenêtre.
	 */
	public void majVisibilite()
	{
		if (m_vue != null)
		{
			boolean bSurLePlan = m_nPlan == 0 || m_fenetre == null || m_fenetre.getPlan() == m_nPlan;
			boolean bVisible = m_bVisible && bSurLePlan;
			appliquerVisibilite(bVisible, false);
			for (ChampListener ecouteur : new ArrayList<ChampListener>(m_ecouteurs))
			{
				ecouteur.onVisibilityChanged(this, bVisible);
			}
		}
	}

	/**
	 * Montre ou cache la vue du champ.
	 *
	 * @param p_bOptimisation inutilisé
	 */
	public void appliquerVisibilite(boolean p_bVisible, boolean p_bOptimisation)
	{
		m_vue.setVisibility(p_bVisible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Etat du champ : 0 actif, 4 grisé.
	 */
	public void setEtatInitial(int p_nEtat)
	{
		m_vue.setEnabled(p_nEtat != ETAT_GRISE);
	}

	public void setNavigable(boolean p_bNavigable)
	{
		m_vue.setFocusable(p_bNavigable);
	}

	/**
	 * Ordre des champs les uns sur les autres : ils sont ajoutés à la fenêtre dans cet ordre.
	 */
	public void setAltitude(int p_nAltitude)
	{
	}

	/**
	 * Ancrage lors d'un redimensionnement : la fenêtre Android garde la taille de sa description.
	 */
	public void setAncrageInitial(int p_nAncrage, int p_nTauxX, int p_nTauxY, int p_nTauxL, int p_nTauxH, int p_nMarge, boolean p_bAncrageFixe)
	{
	}

	/**
	 * Ordre de navigation au clavier : celui des vues dans la fenêtre.
	 */
	public void setNumTab(int p_nNumTab)
	{
	}

	/**
	 * Défilement en parallaxe : la fenêtre ne défile pas.
	 */
	public void setTauxParallaxe(int p_nTauxX, int p_nTauxY, boolean p_bActif)
	{
	}

	/**
	 * Animation du champ lors d'un changement (pas d'animation dans cette version).
	 */
	public void setParamAnimationChamp(int p_nEvenement, int p_nType, int p_nDuree)
	{
	}

	public void setOpacite(int p_nOpacite)
	{
		m_vue.setAlpha(p_nOpacite / 100f);
	}

	/**
	 * Propriétés des champs : ..Libellé (le texte du champ), ..Valeur.
	 */
	@Override
	public void setProp(EWDPropriete p_propriete, WDObjet p_valeur)
	{
		if (p_propriete == EWDPropriete.PROP_LIBELLE)
		{
			setLibelle(p_valeur.getString());
		}
		else if (p_propriete == EWDPropriete.PROP_VALEUR)
		{
			setValeur(p_valeur);
		}
		else
		{
			super.setProp(p_propriete, p_valeur);
		}
	}

	/**
	 * Lecture de ..Valeur : la valeur du champ.
	 */
	@Override
	public WDObjet getProp(EWDPropriete p_propriete)
	{
		return p_propriete == EWDPropriete.PROP_VALEUR ? getValeur() : super.getProp(p_propriete);
	}

	public void setLibelle(String p_strLibelle)
	{
		m_strLibelle = p_strLibelle;
		appliquerLibelle();
	}

	public WDChaine getLibelle()
	{
		return new WDChaine(m_strLibelle);
	}

	public void setPresenceLibelle(boolean p_bPresence)
	{
		m_bPresenceLibelle = p_bPresence;
		appliquerLibelle();
	}

	/**
	 * @return le libellé à montrer ("" si le champ ne montre pas son libellé)
	 */
	protected String getLibelleAffiche()
	{
		return m_bPresenceLibelle ? m_strLibelle : "";
	}

	/**
	 * Montre le libellé du champ dans sa vue (rien pour un champ dont la vue n'a pas de texte).
	 */
	protected void appliquerLibelle()
	{
	}

	/**
	 * Style du libellé : couleur et police du texte de la vue.
	 */
	public void setStyleLibelle(int p_nCouleur, Font p_police, int p_nCouleurFond, int p_nOmbre, int p_nEffet)
	{
		appliquerStyleTexte(p_nCouleur, p_police);
	}

	protected void appliquerStyleTexte(int p_nCouleur, Font p_police)
	{
		if (m_vue instanceof TextView)
		{
			TextView texte = (TextView) m_vue;
			if (ColorUtils.isCouleur(p_nCouleur))
			{
				texte.setTextColor(ColorUtils.toArgb(p_nCouleur));
			}
			if (p_police != null)
			{
				p_police.appliquer(texte);
			}
		}
	}

	/**
	 * Cadre extérieur du champ : le fond de la vue.
	 */
	public void setCadreExterieur(Frame p_cadre, int p_nMargeGauche, int p_nMargeHaut, int p_nMargeDroite, int p_nMargeBas)
	{
		Drawable fond = p_cadre.creerDrawable(getDensite());
		if (fond != null)
		{
			m_vue.setBackground(fond);
		}
	}

	/**
	 * Initialisation du champ (rien de plus que sa description).
	 */
	public void init()
	{
	}

	/**
	 * Redessine la vue du champ.
	 */
	public void repeindreChamp()
	{
		if (m_vue != null)
		{
			m_vue.invalidate();
		}
	}

	/**
	 * Lance le traitement d'un événement du champ dans le contexte de cet événement.
	 *
	 * @return le résultat du traitement (null sans résultat)
	 */
	public WDObjet appelPCode(int p_nEvenement)
	{
		WDContexte contexte = ContexteFactory.createForEvent(p_nEvenement, this);
		try
		{
			return executerTraitement(p_nEvenement);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Traitement d'un événement, redéfini par le champ qui a des événements.
	 */
	protected WDObjet executerTraitement(int p_nEvenement)
	{
		return null;
	}

	/**
	 * @return vrai pendant le changement d'agencement de la fenêtre (une fenêtre n'a ici qu'un agencement)
	 */
	protected boolean isChangementAgencementEnCours()
	{
		return false;
	}

	/**
	 * @return vrai quand la description de la fenêtre est finie (son contenu est dans son activité)
	 */
	public boolean isFenetreCree()
	{
		return m_fenetre != null && m_fenetre.getCompPrincipal() != null && m_fenetre.getCompPrincipal().getParent() != null;
	}

	/**
	 * Couleur du texte du champ (couleur du code généré).
	 */
	public void setCouleur(int p_nCouleur)
	{
		appliquerStyleTexte(p_nCouleur, null);
	}

	public void setCouleurFond(int p_nCouleur)
	{
		appliquerCouleurFond(p_nCouleur);
	}

	protected void appliquerCouleurFond(int p_nCouleur)
	{
		if (ColorUtils.isCouleur(p_nCouleur))
		{
			m_vue.setBackgroundColor(ColorUtils.toArgb(p_nCouleur));
		}
	}

	/**
	 * @return la bulle d'aide du champ
	 */
	public WDChaine getBulle()
	{
		CharSequence bulle = m_vue != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? m_vue.getTooltipText() : null;
		return new WDChaine(bulle != null ? bulle.toString() : "");
	}

	/**
	 * @return le projet de l'application
	 */
	public ProjectElement getElementProjet()
	{
		return AppContext.getInstance().getProjet();
	}

	/**
	 * @return la propriété que lit ou écrit le nom du champ seul (sa valeur)
	 */
	public EWDPropriete getProprietePourAttributAuto()
	{
		return EWDPropriete.PROP_VALEUR;
	}

	public boolean isCalendrier()
	{
		return false;
	}

	/**
	 * @return vrai si la valeur du champ dans une zone répétée est sauvée à la fin de sa saisie
	 */
	public boolean isSauverValeurEnFinEditionZR()
	{
		return false;
	}

	/**
	 * Fait appeler {@link #clicSurBoutonGauche()} quand on touche le champ.
	 */
	public void activerEcouteurClic()
	{
		m_vue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				WDContexte contexte = ContexteFactory.createForEvent(EVT_CLIC, WDChamp.this);
				try
				{
					clicSurBoutonGauche();
				}
				finally
				{
					contexte.release();
				}
			}
		});
	}

	/**
	 * Traitement du clic sur le champ (redéfini par le code généré).
	 */
	public void clicSurBoutonGauche()
	{
	}

	/**
	 * @return l'identifiant de la ressource Android d'une image ou d'un son nommé par son chemin dans le projet
	 *         ("C:\...\fermer@dpi1x1.png?E5" donne la ressource "fermer"), 0 si l'application ne l'a pas.
	 */
	public static int getIdRessource(Context p_contexte, String p_strChemin, String p_strType)
	{
		String nom = p_strChemin;
		int nPos = nom.indexOf('?');
		if (nPos >= 0)
		{
			nom = nom.substring(0, nPos);
		}
		nom = nom.substring(Math.max(nom.lastIndexOf('\\'), nom.lastIndexOf('/')) + 1).toLowerCase();
		nPos = nom.lastIndexOf('.');
		if (nPos > 0)
		{
			nom = nom.substring(0, nPos);
		}
		nPos = nom.indexOf("@dpi");
		if (nPos > 0)
		{
			nom = nom.substring(0, nPos);
		}
		nom = nom.replaceAll("[^a-z0-9_]", "_");
		return nom.isEmpty() ? 0 : p_contexte.getResources().getIdentifier(nom, p_strType, p_contexte.getPackageName());
	}
}
