package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * Contexte HF de l'application : les fichiers de données et les requêtes déclarés, les connexions,
 * et la dernière erreur HF.
 */
public class WDHF_Contexte
{
	private static WDHF_Contexte instance = null;

	private final LinkedHashMap<String, FichierHF> fichiers = new LinkedHashMap<String, FichierHF>();
	private final LinkedHashMap<String, RequeteHF> requetes = new LinkedHashMap<String, RequeteHF>();
	private final LinkedHashMap<String, WDHF_Connexion> connexions = new LinkedHashMap<String, WDHF_Connexion>();

	private int codeErreur = 0;
	private String messageErreur = "";
	private String messageSysteme = "";

	public static WDHF_Contexte getInstance()
	{
		if (instance == null)
			instance = new WDHF_Contexte();
		return instance;
	}

	private WDHF_Contexte()
	{
		connexions.put("", new WDHF_Connexion("", 0, null));
	}

	/**
	 * Répertoire des fichiers de données HF.
	 */
	public String getRepertoireDonnees()
	{
		return AppContext.getInstance().getFilesDir().getPath();
	}

	/**
	 * Déclare un fichier de données ou une requête.
	 */
	public void ajouterFichier(FichierHF fichier)
	{
		String nom = StringUtils.normalizeName(fichier.getNomLogiqueFichier());
		if (fichier.isRequete())
			requetes.put(nom, (RequeteHF) fichier);
		else
			fichiers.put(nom, fichier);
	}

	/**
	 * Le fichier (ou la requête) devient celui de son nom dans le contexte.
	 */
	public void activerFichier(FichierHF fichier, boolean activer)
	{
		if (getFichierSiExiste(fichier.getNomLogiqueFichier()) != fichier)
			ajouterFichier(fichier);
	}

	public Collection<FichierHF> getFichiers()
	{
		return fichiers.values();
	}

	public FichierHF getFichier(String nom)
	{
		return nom == null ? null : fichiers.get(StringUtils.normalizeName(StringUtils.cleanName(nom)));
	}

	public RequeteHF getRequete(String nom)
	{
		return nom == null ? null : requetes.get(StringUtils.normalizeName(StringUtils.cleanName(nom)));
	}

	public FichierHF chercherFichierHF(String nom)
	{
		return getFichier(nom);
	}

	public RequeteHF chercherRequete(String nom)
	{
		return getRequete(nom);
	}

	/**
	 * Fichier ou requête du nom donné, <code>null</code> s'il n'est pas déclaré.
	 */
	public FichierHF getFichierSiExiste(String nom)
	{
		FichierHF fichier = getFichier(nom);
		return fichier != null ? fichier : getRequete(nom);
	}

	/**
	 * Fichier ou requête du nom donné s'il est ouvert.
	 */
	public FichierHF getFichierOuvert(String nom)
	{
		FichierHF fichier = getFichierSiExiste(nom);
		return fichier != null && fichier.isOuvert() ? fichier : null;
	}

	/**
	 * Fichier ou requête du nom donné ; s'il n'est pas déclaré : erreur sur demande, sinon <code>null</code>.
	 */
	public FichierHF rechercherFichier(String nom, boolean erreurSiInconnu)
	{
		FichierHF fichier = getFichierSiExiste(nom);
		if (fichier == null && erreurSiInconnu)
			WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#ERREUR_HF_FICHIER_INCONNU", nom));
		return fichier;
	}

	public WDHF_Connexion getConnexion(String nom)
	{
		return connexions.get(nom == null ? "" : StringUtils.normalizeName(nom));
	}

	/**
	 * Mémorise la dernière erreur HF (code, message, message du moteur).
	 */
	void setErreur(int code, String message, String messageSysteme)
	{
		this.codeErreur = code;
		this.messageErreur = message;
		this.messageSysteme = messageSysteme;
	}

	public int getCodeErreur()
	{
		return codeErreur;
	}

	public String getMessageErreur()
	{
		return messageErreur;
	}

	public String getMessageSysteme()
	{
		return messageSysteme;
	}
}
