package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.database.ChampBase;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fichier de données HyperFile : description des rubriques, enregistrement en cours et accès au moteur HF
 * (ou à la base de sa connexion).
 */
public class FichierHF extends WDObjet implements Source
{
	/**
	 * Identifiant du fichier dans la session du moteur HF (-1 : pas encore ajouté).
	 */
	protected long hFichierSession = -1;

	/**
	 * Rubriques du fichier, par nom normalisé, dans l'ordre de la description.
	 */
	protected LinkedHashMap<String, FieldDescription> lstRubriques = new LinkedHashMap<String, FieldDescription>();

	/**
	 * Rubrique de parcours par défaut.
	 */
	protected FieldDescription meilleureRubrique = null;

	protected String nomConnexion = "";
	protected boolean valeurNullSupportee = false;
	protected boolean fichierOuvert = false;

	private final String nomLogique;
	private String nomPhysique = null;
	private boolean hTrouve = false;
	private boolean hEnDehors = true;

	/**
	 * Parcours en cours : enregistrements dans l'ordre de sa rubrique (chacun suivi de son identifiant),
	 * indice de l'enregistrement en cours, filtre et recherche (valeur, générique) en cours.
	 */
	private java.util.List<Object[]> parcours = null;
	private FieldDescription rubriqueParcours = null;
	private int indiceCourant = -1;
	private Object[] enregCourant = null;
	private String filtre = "";
	private Object[] recherche = null;
	private FieldDescription derniereRubrique = null;

	/**
	 * Code d'erreur HF : pas d'enregistrement en cours.
	 */
	private static final int ERREUR_PAS_D_ENREGISTREMENT = 70019;

	public FichierHF(String nomLogique)
	{
		this.nomLogique = nomLogique;
	}

	public final String getNomLogiqueFichier()
	{
		return nomLogique;
	}

	/**
	 * Identifiant du fichier auprès du moteur HF : celui de sa session.
	 */
	public final long getIdFichierHF()
	{
		return hFichierSession;
	}

	public final MoteurHF getAccesHF()
	{
		return MoteurHF.getInstance();
	}

	public final Map<String, FieldDescription> getLstRubriques()
	{
		return lstRubriques;
	}

	public void ajouterRubrique(FieldDescription rubrique)
	{
		rubrique.setIndex(lstRubriques.size());
		rubrique.setFichier(this);
		lstRubriques.put(StringUtils.normalizeName(rubrique.getNom()), rubrique);
	}

	public final Rubrique getRubriqueByName(String nom)
	{
		return nom == null ? null : lstRubriques.get(StringUtils.normalizeName(StringUtils.cleanName(nom)));
	}

	public final Object getRubriqueByName2(String nom)
	{
		return getRubriqueByName(nom);
	}

	/**
	 * Rubrique d'après son nom : une rubrique inconnue est une erreur.
	 */
	public ChampBase getRubriqueSansCasseNiAccent(String nom)
	{
		ChampBase rubrique = (FieldDescription) getRubriqueByName(nom);
		if (rubrique == null)
		{
			WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#ERREUR_HF_RUBRIQUE_INCONNUE", nom, nomLogique));
		}
		return rubrique;
	}

	public WDObjet chercherSousElement(String nom)
	{
		return (FieldDescription) getRubriqueByName(nom);
	}

	/**
	 * Séquence des rubriques de tri pour un parcours sur la rubrique donnée.
	 */
	public Object[] getRubSequence(FieldDescription rubrique)
	{
		return new Object[] {rubrique};
	}

	/**
	 * Rubrique de parcours par défaut : celle de plus grande priorité (la première à égalité).
	 */
	public FieldDescription getBestRub()
	{
		if (meilleureRubrique == null)
		{
			for (FieldDescription rubrique : lstRubriques.values())
			{
				if (meilleureRubrique == null || rubrique.getPriorite() > meilleureRubrique.getPriorite())
					meilleureRubrique = rubrique;
			}
		}
		return meilleureRubrique;
	}

	public boolean isRequete()
	{
		return false;
	}

	/**
	 * Le fichier est en HyperFile tant que sa connexion n'est pas celle d'une autre base.
	 */
	public final boolean isHyperFile()
	{
		return getDBAccess() == null;
	}

	public final void setNomConnexion(String nomConnexion)
	{
		this.nomConnexion = nomConnexion;
	}

	public final void setNomConnexion_Rebond(String nomConnexion)
	{
		setNomConnexion(nomConnexion);
	}

	public final WDObjet getConnexion()
	{
		return new WDChaine(nomConnexion);
	}

	public final AccesDonneesHF getDBAccess()
	{
		WDHF_Connexion connexion = WDHF_Contexte.getInstance().getConnexion(nomConnexion);
		return connexion != null ? connexion.getDBAccess() : null;
	}

	/**
	 * Connexion du fichier (celle de son nom de connexion, sinon la connexion HF par défaut).
	 */
	public final WDHF_Connexion getConnexionFichier(String nomConnexion, boolean defaut, boolean erreur)
	{
		WDHF_Connexion connexion = WDHF_Contexte.getInstance().getConnexion(StringUtils.isEmpty(nomConnexion) ? this.nomConnexion : nomConnexion);
		return connexion != null ? connexion : WDHF_Contexte.getInstance().getConnexion("");
	}

	/**
	 * Erreur de la base de la connexion : elle est signalée.
	 */
	public final void traiteCodeErreur(WDHF_Connexion connexion, String nomFichier)
	{
		AccesDonneesHF acces = connexion.getDBAccess();
		WDHF_Manager.signalerErreur(acces.getErrorCode(), acces.getErrorMessage());
	}

	public final void setValeurNullSupportee(boolean supportee)
	{
		valeurNullSupportee = supportee;
	}

	public WDBooleen getNullSupporte()
	{
		return new WDBooleen(valeurNullSupportee);
	}

	public boolean ouvrirFichier(String nomFichier, int mode)
	{
		fichierOuvert = true;
		return true;
	}

	public final void fermerFichier()
	{
		fichierOuvert = false;
	}

	public final boolean isOuvert()
	{
		return fichierOuvert;
	}

	public boolean annulerDeclaration()
	{
		return annulerDeclarationHF();
	}

	/**
	 * Retire le fichier de la session du moteur HF.
	 */
	protected final boolean annulerDeclarationHF()
	{
		if (hFichierSession != -1)
			getAccesHF().retirerFichierSession(hFichierSession);
		hFichierSession = -1;
		return true;
	}

	/**
	 * Remise à zéro de l'état du fichier : enregistrement en cours et position.
	 */
	public void raz(boolean razVersion)
	{
		meilleureRubrique = null;
		parcours = null;
		enregCourant = null;
		hTrouve = false;
		hEnDehors = true;
	}

	protected FichierHF creerInstance(String nomLogique)
	{
		return new FichierHF(nomLogique);
	}

	/**
	 * Copie du fichier : sa description, et sur demande l'enregistrement en cours.
	 */
	public WDObjet getCopieFichier(boolean copierDonnees)
	{
		FichierHF copie = creerInstance(nomLogique);
		copie.nomConnexion = nomConnexion;
		copie.nomPhysique = nomPhysique;
		copie.lstRubriques.clear();
		for (FieldDescription rubrique : lstRubriques.values())
		{
			FieldDescription rubCopie = rubrique.dupliquer();
			rubCopie.setFichier(copie);
			if (copierDonnees)
				rubCopie.setValeurLue(rubrique.getValeurLue());
			copie.ajouterRubrique(rubCopie);
		}
		return copie;
	}

	@Override
	public void release()
	{
		annulerDeclarationHF();
		lstRubriques.clear();
		meilleureRubrique = null;
	}

	public final void setHTrouve(boolean trouve)
	{
		hTrouve = trouve;
	}

	public final boolean getHTrouve()
	{
		return hTrouve;
	}

	public final void setHEndehors(boolean enDehors)
	{
		hEnDehors = enDehors;
	}

	public final boolean getHEndehors()
	{
		return hEnDehors;
	}

	/**
	 * Enregistrement en cours (valeurs dans l'ordre des rubriques, suivies de son identifiant dans le parcours),
	 * <code>null</code> si aucun.
	 */
	public final Object[] getEnregCourant()
	{
		return enregCourant;
	}

	public final FieldDescription getDerniereRubrique()
	{
		return derniereRubrique;
	}

	public final void setDerniereRubrique(FieldDescription rubrique)
	{
		derniereRubrique = rubrique;
	}

	/**
	 * Mémorise l'enregistrement en cours pour le restaurer par {@link #_HRetourPosition(int, int)}.
	 */
	public final int _HSauvePosition(FieldDescription rubrique, int options)
	{
		return WDHF_Manager.sauverPosition(this);
	}

	/**
	 * Revient sur l'enregistrement mémorisé ; l'option 2 garde la position mémorisée.
	 *
	 * @return <code>false</code> si l'enregistrement n'est plus dans le parcours
	 */
	public final boolean _HRetourPosition(int position, int options)
	{
		return WDHF_Manager.restaurerPosition(position, options);
	}

	/**
	 * Une position supprimée n'est plus mémorisée.
	 */
	public final void onPositionDeleted(Integer position)
	{
		WDHF_Manager.libererPosition(position);
	}

	/**
	 * Lit les enregistrements du fichier dans l'ordre de la rubrique, filtre appliqué, et y retrouve
	 * l'enregistrement en cours.
	 */
	private void chargerParcours(FieldDescription rubrique)
	{
		parcours = getAccesHF().lireParcours(this, rubrique, filtre);
		rubriqueParcours = rubrique;
		indiceCourant = indexOf(enregCourant);
	}

	private int indexOf(Object[] enregistrement)
	{
		if (enregistrement != null && enregistrement.length > lstRubriques.size())
		{
			Object id = enregistrement[lstRubriques.size()];
			for (int i = 0; i < parcours.size(); i++)
			{
				if (id.equals(parcours.get(i)[lstRubriques.size()]))
					return i;
			}
		}
		return -1;
	}

	/**
	 * L'enregistrement d'indice donné du parcours devient l'enregistrement en cours (hors du parcours : aucun).
	 */
	private boolean lireIndice(int indice)
	{
		indiceCourant = indice >= 0 && indice < parcours.size() ? indice : -1;
		chargerEnregistrement(indiceCourant >= 0 ? parcours.get(indiceCourant) : null);
		if (recherche != null && hTrouve)
			hTrouve = correspond(enregCourant, rubriqueParcours, (WDObjet) recherche[0], (Boolean) recherche[1]);
		return indiceCourant >= 0;
	}

	/**
	 * Retrouve un enregistrement lu dans le parcours en cours (relu s'il le faut).
	 */
	final boolean retrouverEnregistrement(Object[] enregistrement)
	{
		if (parcours == null)
			chargerParcours(rubriqueParcours != null ? rubriqueParcours : getBestRub());
		enregCourant = enregistrement;
		recherche = null;
		return lireIndice(indexOf(enregistrement));
	}

	/**
	 * Lit le premier (ou le dernier) enregistrement dans l'ordre de la rubrique.
	 */
	public final boolean _HLitPremierDernier(FieldDescription rubrique, boolean premier, boolean avecFiltre, long options)
	{
		recherche = null;
		chargerParcours(rubrique);
		return lireIndice(premier ? 0 : parcours.size() - 1);
	}

	/**
	 * Avance (ou recule) de <code>nb</code> enregistrements dans l'ordre de la rubrique ; sans enregistrement
	 * en cours, lit le premier (ou le dernier).
	 */
	public final boolean _HLitSuivantPrecedent(FieldDescription rubrique, boolean suivant, boolean avecFiltre, long nb, long options)
	{
		if (parcours == null || rubrique != rubriqueParcours)
			chargerParcours(rubrique);
		if (indiceCourant < 0)
			return lireIndice(suivant ? 0 : parcours.size() - 1);
		return lireIndice((int) Math.max(-1, Math.min(parcours.size(), indiceCourant + (suivant ? nb : -nb))));
	}

	/**
	 * Parcours sur une autre rubrique, sur le même enregistrement.
	 */
	public final void _HChangeCle(FieldDescription rubrique, int options)
	{
		chargerParcours(rubrique);
	}

	/**
	 * Position de l'enregistrement en cours dans le parcours de la rubrique, en millièmes.
	 */
	public final int _HPositionCourante(FieldDescription rubrique, int options)
	{
		if (parcours == null || rubrique != rubriqueParcours)
			chargerParcours(rubrique);
		if (indiceCourant < 0)
			WDErreurManager.raiseErrorWithCode(ERREUR_PAS_D_ENREGISTREMENT, ResourceMessages.getErrorMessage("#ERREUR_HF_PAS_D_ENREGISTREMENT", nomLogique));
		return parcours.size() <= 1 ? 0 : (int) (indiceCourant * 1000L / (parcours.size() - 1));
	}

	/**
	 * Supprime l'enregistrement en cours.
	 */
	public final boolean _HSupprime(long idFichier, long options)
	{
		if (enregCourant == null || enregCourant.length <= lstRubriques.size())
			return false;
		if (!getAccesHF().supprimer(this, (Long) enregCourant[lstRubriques.size()]))
		{
			WDHF_Manager.traiterErreurHF(getAccesHF());
			return false;
		}
		if (parcours != null && indiceCourant >= 0)
			parcours.remove(indiceCourant);
		indiceCourant = -1;
		chargerEnregistrement(null);
		return true;
	}

	/**
	 * Supprime l'enregistrement d'une position mémorisée.
	 */
	public final boolean supprimerPosition(Integer position, boolean hyperFile, boolean options)
	{
		return _HRetourPosition(position, 2) && _HSupprime(0L, 0L);
	}

	/**
	 * Filtre du parcours : une condition sur les rubriques ("" : aucun filtre).
	 */
	public final void _HFiltre(FieldDescription rubrique, int mode, WDChaine condition)
	{
		filtre = condition.getString();
		parcours = null;
	}

	public final void desactiverFiltre()
	{
		filtre = "";
		parcours = null;
	}

	/**
	 * Condition du filtre en cours, <code>null</code> sans filtre.
	 */
	public final String getFiltre()
	{
		return filtre.equals("") ? null : filtre;
	}

	/**
	 * Nombre d'enregistrements du fichier, filtre appliqué.
	 */
	public long getNbEnreg(int mode, String nomFichier, Object options, boolean avecFiltre)
	{
		return getAccesHF().lireParcours(this, getBestRub(), avecFiltre ? filtre : "").size();
	}

	/**
	 * Recherche du premier enregistrement (dans l'ordre de la rubrique) dont la rubrique vaut la valeur donnée,
	 * ou commence par elle en recherche générique : il devient l'enregistrement en cours. Les lectures suivantes
	 * indiquent par HTrouve si l'enregistrement correspond encore, jusqu'à {@link #annulerRecherche(FieldDescription)}.
	 *
	 * @return <code>true</code> si la recherche a pu être faite ; HTrouve indique si un enregistrement a été trouvé.
	 */
	public final boolean _HLitRecherche(FieldDescription rubrique, WDObjet valeur, boolean generique, boolean avecFiltre, long options)
	{
		chargerParcours(rubrique);
		if (getAccesHF().getCodeErreur() != 0)
		{
			WDHF_Manager.traiterErreurHF(getAccesHF());
			return false;
		}
		recherche = new Object[] {valeur, generique};
		for (int i = 0; i < parcours.size(); i++)
		{
			if (correspond(parcours.get(i), rubrique, valeur, generique))
			{
				lireIndice(i);
				return true;
			}
		}
		chargerEnregistrement(null);
		indiceCourant = -1;
		return true;
	}

	public final void annulerRecherche(FieldDescription rubrique)
	{
		recherche = null;
	}

	private static boolean correspond(Object[] enregistrement, FieldDescription rubrique, WDObjet valeur, boolean generique)
	{
		Object valeurRubrique = enregistrement[rubrique.getIndex()];
		String texte = valeurRubrique == null ? "" : valeurRubrique instanceof Double
				&& (Double) valeurRubrique == Math.rint((Double) valeurRubrique)
				? String.valueOf(((Double) valeurRubrique).longValue()) : valeurRubrique.toString();
		return generique && !(valeurRubrique instanceof Number) ? texte.startsWith(valeur.getString()) : texte.equals(valeur.getString());
	}

	/**
	 * L'enregistrement lu (valeurs dans l'ordre des rubriques) devient l'enregistrement en cours ;
	 * <code>null</code> : pas d'enregistrement.
	 */
	public final void chargerEnregistrement(Object[] enregistrement)
	{
		enregCourant = enregistrement;
		hTrouve = enregistrement != null;
		hEnDehors = enregistrement == null;
		if (enregistrement == null)
			return;
		int i = 0;
		for (FieldDescription rubrique : lstRubriques.values())
		{
			rubrique.setValeurLue(i < enregistrement.length ? enregistrement[i] : null);
			i++;
		}
	}

	/**
	 * Clause FROM d'un parcours du fichier.
	 */
	public String getFrom(FieldDescription rubrique, boolean avecRubrique)
	{
		return getNomPhysiqueFichier(true, getDBAccess());
	}

	public String getInto()
	{
		return getNomPhysiqueFichier(true, getDBAccess());
	}

	public String getUpdate()
	{
		return getInto();
	}

	/**
	 * Clause ORDER BY sur les rubriques données.
	 */
	public String getOrderBy(Object[] rubriques, boolean avecRubrique)
	{
		StringBuilder sb = new StringBuilder();
		for (Object objet : rubriques)
		{
			FieldDescription rubrique = (FieldDescription) objet;
			sb.append(sb.length() == 0 ? " ORDER BY " : ", ").append(rubrique.getNomPhysiqueRubrique(true, getDBAccess()));
			if (!rubrique.isTriCroissant())
				sb.append(" DESC");
		}
		return sb.toString();
	}

	public WDChaine getNomPhysique()
	{
		return new WDChaine(getNomPhysiqueFichier(false, null));
	}

	public void setNomPhysique(String nomPhysique)
	{
		this.nomPhysique = nomPhysique;
	}

	/**
	 * Nom physique du fichier (celui de la table), encadré des délimiteurs de la base sur demande.
	 */
	public String getNomPhysiqueFichier(boolean avecDelimiteurs, AccesDonneesHF acces)
	{
		String nom = nomPhysique != null ? nomPhysique : NameResolver.formaterNomPhysique(nomLogique, null);
		if (!avecDelimiteurs)
			return nom;
		String delimiteur = acces != null ? acces.getIdentifierQuote() : "\"";
		return delimiteur + nom + delimiteur;
	}
}
