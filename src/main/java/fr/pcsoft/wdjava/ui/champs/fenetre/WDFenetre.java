package fr.pcsoft.wdjava.ui.champs.fenetre;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.ui.activite.ActivityHolder;
import fr.pcsoft.wdjava.ui.activite.CurrentActivity;
import fr.pcsoft.wdjava.ui.champs.AbsoluteLayout;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.couleur.ColorUtils;
import fr.pcsoft.wdjava.ui.font.Font;

/**
 * Fenêtre du projet. Chaque fenêtre est affichée par sa propre activité Android (la classe imbriquée
 * WDActiviteFenetre de la fenêtre générée) : l'ouvrir démarre cette activité, qui crée alors les champs de la
 * fenêtre et les place dans un conteneur à leurs positions.
 */
public abstract class WDFenetre extends WDFenetreBase implements ActivityHolder
{
	/** Etat d'une fenêtre ouverte */
	public static final int ETAT_ACTIF = 0;
	/** Etat d'une fenêtre qui n'est pas ouverte (ou qui n'existe pas) */
	public static final int ETAT_INEXISTANT = -1;

	/** Les fenêtres ouvertes, dans l'ordre d'ouverture : la dernière est la fenêtre en cours */
	private static final List<WDFenetre> s_fenetresOuvertes = new ArrayList<WDFenetre>();

	private Activity m_activite = null;
	private AbsoluteLayout m_conteneur = null;
	private final Map<String, WDChamp> m_champs = new LinkedHashMap<String, WDChamp>();
	private int m_nPlan = 1;

	/**
	 * Crée les objets des champs de la fenêtre (code généré).
	 */
	protected abstract void creerChamps();

	public abstract WDProjet getProjet();

	public abstract IWDEnsembleElement getEnsemble();

	public abstract boolean isMaximisee();

	public abstract boolean isAvecBarreDeTitre();

	public abstract boolean isAvecAscenseurAuto();

	public abstract boolean isGabaritSombre();

	public abstract boolean isUniteAffichageLogique();

	public abstract String getNomGabarit();

	public abstract int getModeContexteHF();

	public abstract int getModeBarreSysteme();

	public abstract boolean isIgnoreModeNuit();

	public abstract boolean isMasquageAutomatiqueActionBar();

	public WDFenetre getWDFenetreThis()
	{
		return this;
	}

	/**
	 * @return l'activité qui affiche la fenêtre (null tant que la fenêtre n'est pas affichée)
	 */
	@Override
	public Activity getActivite()
	{
		return m_activite;
	}

	/**
	 * @return la fenêtre elle-même (qui tient son activité)
	 */
	@Override
	public WDFenetre getFenetre()
	{
		return this;
	}

	@Override
	public View getCompPrincipal()
	{
		return m_conteneur;
	}

	@Override
	public boolean isFenetre()
	{
		return true;
	}

	public String getNomFenetre()
	{
		return getName();
	}

	@Override
	public String getName()
	{
		String nom = super.getName();
		if (nom.isEmpty())
		{
			// pas encore décrite (affichage en cours) : le nom de la classe générée, "GWDF" + nom de la fenêtre
			nom = getClass().getSimpleName().replaceFirst("^GWDF", "");
		}
		return nom;
	}

	public Font creerPolice_GEN(String p_strNom, float p_fTaille, int p_nUnite, int p_nAttributs, float p_fEchelle, float p_fAngle)
	{
		return new Font(p_strNom, p_fTaille, p_nAttributs);
	}

	/**
	 * Ouvre la fenêtre : elle devient la fenêtre en cours et son activité démarre.
	 */
	public void ouvrir()
	{
		s_fenetresOuvertes.remove(this);
		s_fenetresOuvertes.add(this);
		Activity activiteCourante = CurrentActivity.getActivity();
		Context contexte = activiteCourante != null ? activiteCourante : AppContext.getInstance().getContext();
		Intent intent = new Intent(contexte, getClasseActivite());
		if (activiteCourante == null)
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		contexte.startActivity(intent);
	}

	private Class<?> getClasseActivite()
	{
		try
		{
			return Class.forName(getClass().getName() + "$WDActiviteFenetre");
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException("Pas d'activité pour la fenêtre " + getName(), e);
		}
	}

	/**
	 * Crée le contenu de l'activité de la fenêtre : les champs, décrits par le code généré.
	 */
	public void creer(Activity p_activite)
	{
		m_activite = p_activite;
		if (!s_fenetresOuvertes.contains(this))
		{
			s_fenetresOuvertes.add(this);
		}
		m_champs.clear();
		m_conteneur = new AbsoluteLayout(p_activite);
		creerChamps();
		initialiserObjet();
		View racine = m_conteneur;
		if (isAvecAscenseurAuto())
		{
			ScrollView defilement = new ScrollView(p_activite);
			defilement.setFillViewport(true);
			defilement.addView(m_conteneur);
			racine = defilement;
		}
		p_activite.setContentView(racine);
	}

	/**
	 * Ajoute un champ décrit à la fenêtre.
	 */
	public void ajouter(String p_strNom, WDChamp p_champ)
	{
		m_champs.put(p_strNom, p_champ);
		m_conteneur.addView(p_champ.getCompConteneur());
		p_champ.majVisibilite();
	}

	/**
	 * @return le premier champ de la fenêtre (null si elle n'en a pas)
	 */
	public WDChamp getPremierChamp()
	{
		return m_champs.isEmpty() ? null : m_champs.values().iterator().next();
	}

	/**
	 * @return les champs de la fenêtre, dans l'ordre de leur description
	 */
	public List<WDChamp> getChamps()
	{
		return new ArrayList<WDChamp>(m_champs.values());
	}

	/**
	 * @return le champ de la fenêtre de ce nom (sans tenir compte de la casse), pour un chemin "fenêtre.champ"
	 */
	@Override
	public WDObjet getElement(String p_strNom, boolean p_bReference)
	{
		for (Map.Entry<String, WDChamp> champ : m_champs.entrySet())
		{
			if (champ.getKey().equalsIgnoreCase(p_strNom))
			{
				return champ.getValue();
			}
		}
		return super.getElement(p_strNom, p_bReference);
	}

	/**
	 * Paramètres de la fenêtre : les fenêtres du projet n'en ont pas.
	 */
	public void declarerGlobale(WDObjet[] p_tabParametres, int p_nNbObligatoires, int p_nNbOptionnels)
	{
	}

	public int getPlan()
	{
		return m_nPlan;
	}

	/**
	 * Affiche le plan donné : seuls les champs de ce plan (et ceux de tous les plans) sont visibles.
	 */
	public void setPlan(int p_nPlan)
	{
		m_nPlan = p_nPlan;
		for (WDChamp champ : m_champs.values())
		{
			champ.majVisibilite();
		}
	}

	@Override
	public void setProp(EWDPropriete p_propriete, WDObjet p_valeur)
	{
		if (p_propriete == EWDPropriete.PROP_PLAN)
		{
			setPlan(p_valeur.getInt());
		}
		else
		{
			super.setProp(p_propriete, p_valeur);
		}
	}

	@Override
	public boolean estOuverte()
	{
		return s_fenetresOuvertes.contains(this);
	}

	public boolean estOuverteEtAffichee()
	{
		return estOuverte() && m_activite != null && !m_activite.isFinishing();
	}

	/**
	 * @return l'état de la fenêtre : {@link #ETAT_ACTIF} si elle est ouverte, {@link #ETAT_INEXISTANT} sinon
	 */
	public int getEtat()
	{
		return estOuverte() ? ETAT_ACTIF : ETAT_INEXISTANT;
	}

	/**
	 * Ferme la fenêtre : son activité se termine ; la fenêtre ouverte avant elle redevient la fenêtre en cours.
	 */
	public void fermer()
	{
		if (m_activite != null && !m_activite.isFinishing())
		{
			m_activite.finish();
		}
		else
		{
			onFermeture();
		}
	}

	/**
	 * Appelé quand l'activité de la fenêtre se termine.
	 */
	public void onFermeture()
	{
		if (!estOuverte())
		{
			return;
		}
		for (WindowListener ecouteur : getEcouteursFenetre())
		{
			ecouteur.onWindowClosing(this);
		}
		s_fenetresOuvertes.remove(this);
		for (WindowListener ecouteur : getEcouteursFenetre())
		{
			ecouteur.onWindowClosed(this);
		}
	}

	/**
	 * Appelé quand l'activité de la fenêtre passe au premier plan.
	 */
	public void onActivation()
	{
		for (WindowListener ecouteur : getEcouteursFenetre())
		{
			ecouteur.onWindowActivated(this);
		}
	}

	/**
	 * @return la fenêtre en cours (la dernière ouverte), null si aucune n'est ouverte
	 */
	public static WDFenetre getFenetreEnCours()
	{
		return s_fenetresOuvertes.isEmpty() ? null : s_fenetresOuvertes.get(s_fenetresOuvertes.size() - 1);
	}

	/**
	 * @return les fenêtres ouvertes, de la première à la dernière ouverte
	 */
	public static List<WDFenetre> getFenetresOuvertes()
	{
		return s_fenetresOuvertes;
	}

	/**
	 * Mise en veille de l'écran permise (true) ou écran gardé allumé (false) tant que la fenêtre est affichée
	 */
	public void setVeilleActive(boolean p_bVeilleActive)
	{
		if (m_activite != null)
		{
			if (p_bVeilleActive)
			{
				m_activite.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			else
			{
				m_activite.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}

	/**
	 * @return la fenêtre ouverte de ce nom (sans tenir compte de la casse), null s'il n'y en a pas
	 */
	public static WDFenetre rechercherFenetreOuverte(String p_strNom)
	{
		for (WDFenetre fenetre : s_fenetresOuvertes)
		{
			if (fenetre.getName().equalsIgnoreCase(p_strNom))
			{
				return fenetre;
			}
		}
		return null;
	}

	// Description de la fenêtre par le code généré

	/**
	 * Couleur du texte par défaut : chaque champ donne la sienne.
	 */
	public void setCouleur(int p_nCouleur)
	{
	}

	public void setCouleurFond(int p_nCouleur)
	{
		if (ColorUtils.isCouleur(p_nCouleur))
		{
			m_conteneur.setBackgroundColor(ColorUtils.toArgb(p_nCouleur));
		}
	}

	public void setTitre(String p_strTitre)
	{
		m_activite.setTitle(p_strTitre);
	}

	/**
	 * Position de la fenêtre : l'activité occupe l'écran.
	 */
	public void setPositionInitiale(int p_nX, int p_nY)
	{
	}

	/**
	 * Taille de la fenêtre : l'activité occupe l'écran, le contenu défile s'il est plus grand.
	 */
	public void setTailleInitiale(int p_nLargeur, int p_nHauteur)
	{
	}

	public void setTailleMin(int p_nLargeur, int p_nHauteur)
	{
	}

	public void setTailleMax(int p_nLargeur, int p_nHauteur)
	{
	}

	/**
	 * Une fenêtre ouverte est visible (son activité est au premier plan).
	 */
	public void setVisibleInitial(boolean p_bVisible)
	{
	}

	/**
	 * Position de la fenêtre dans l'écran (centrée...) : l'activité occupe l'écran.
	 */
	public void setPositionFenetre(int p_nPosition)
	{
	}

	/**
	 * Mémorisation de la taille et de la position : l'activité occupe l'écran.
	 */
	public void setPersistant(boolean p_bPersistant)
	{
	}

	/**
	 * Grisage de la fenêtre quand elle n'est pas en cours : Android la cache sous la fenêtre en cours.
	 */
	public void setGFI(boolean p_bGFI)
	{
	}

	/**
	 * Animation de l'ouverture (aucune).
	 */
	public void setAnimationFenetre(int p_nAnimation)
	{
	}

	public void setImageFond(String p_strImage, int p_nMode, int p_nX, int p_nY)
	{
		int nId = WDChamp.getIdRessource(m_activite, p_strImage, "drawable");
		if (nId != 0)
		{
			m_conteneur.setBackgroundResource(nId);
		}
	}

	/**
	 * Couleur du texte sur le fond du gabarit : chaque champ donne la sienne.
	 */
	public void setCouleurTexteAutomatique(int p_nCouleur)
	{
	}

	public void setCouleurBarreSysteme(int p_nCouleur)
	{
		if (ColorUtils.isCouleur(p_nCouleur))
		{
			m_activite.getWindow().setStatusBarColor(ColorUtils.toArgb(p_nCouleur));
		}
	}

	public void setCopieEcranAutorisee(boolean p_bAutorisee)
	{
		if (p_bAutorisee)
		{
			m_activite.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		else
		{
			m_activite.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}
}
