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

	public final boolean getHEnDehors()
	{
		return hEnDehors;
	}

	/**
	 * Mémorise l'enregistrement en cours pour le restaurer par {@link WDHF_Manager#restaurerPosition(int, int)}.
	 */
	public final int _HSauvePosition(FieldDescription rubrique, int options)
	{
		return WDHF_Manager.sauverPosition(this);
	}

	/**
	 * Recherche du premier enregistrement dont la rubrique vaut la valeur donnée (ou commence par elle en
	 * recherche générique) : il devient l'enregistrement en cours.
	 *
	 * @return <code>true</code> si la recherche a pu être faite ; HTrouve indique si un enregistrement a été trouvé.
	 */
	public final boolean _HLitRecherche(FieldDescription rubrique, WDObjet valeur, boolean generique, boolean avecFiltre, long options)
	{
		Object[] enregistrement = getAccesHF().lireRecherche(this, rubrique, valeur, generique);
		if (enregistrement == null && getAccesHF().getCodeErreur() != 0)
		{
			WDHF_Manager.traiterErreurHF(getAccesHF());
			return false;
		}
		chargerEnregistrement(enregistrement);
		return true;
	}

	/**
	 * L'enregistrement lu (valeurs dans l'ordre des rubriques) devient l'enregistrement en cours ;
	 * <code>null</code> : pas d'enregistrement.
	 */
	public final void chargerEnregistrement(Object[] enregistrement)
	{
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
