package fr.pcsoft.wdjava.database.hf.requete;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClasseAPI;
import fr.pcsoft.wdjava.core.application.ErrorDialogs;
import fr.pcsoft.wdjava.core.application.ParametresApplication;
import fr.pcsoft.wdjava.core.application.TypePlateforme;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.database.ChampBase;
import fr.pcsoft.wdjava.core.utils.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.MapBornee;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.AccesDonneesHF;
import fr.pcsoft.wdjava.database.hf.DescriptionRubrique;
import fr.pcsoft.wdjava.database.hf.FichierHF;
import fr.pcsoft.wdjava.database.hf.FieldDescription;
import fr.pcsoft.wdjava.database.hf.ParseurParametres;
import fr.pcsoft.wdjava.database.hf.WDHF_Connexion;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.database.hf.requete.parsing.RequeteParsee;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDDescRequeteWDR;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gestion des requêtes SQL sur Hyper File et autres SGBD.
 *
 */
@ClasseAPI(classRef = WDAPIHF.class)
public class RequeteHF extends FichierHF
{

	/**
	 * Expression régulière correspondant aux ordres de tri "ORDER BY ...".
	 */
	private static Pattern patternOrderBy = null;

	/**
	 * Expression régulière correspondant aux clauses "LIMIT ...".
	 */
	private static Pattern patternLimit = null;

	/**
	 * Expression régulière correspondant aux clauses "JOIN ...".
	 */
	private static Pattern patternJoin = null;

	/**
	 * Expression régulière correspondant aux alias de fichier (ex : FROM aFichierHF AS alias)
	 */
	private static Pattern patternAlias = null;

	/**
	 * Expression régulière permettant d'extraire les noms logiques des fichiers et de leurs rubriques
	 * d'une chaine de caractères.
	 */
	private static Pattern patternChamp = null;

	/**
	 * Expression régulière utilisée dans le cas d'une expression composée d'un MIN() ou d'un MAX().
	 */
	private static Pattern patternMaxMin = null;

	/**
	 * Expression régulière détectant les fonctions d'agrégation (MAX, MIN, SUM, AVG, etc…).
	 */
	private static Pattern patternAggregat = null;

	/**
	 * Expression régulière détectant les sous-requêtes (marquées par des parenthèses ouvrantes
	 * et fermantes dans la clause FROM).
	 */
	private static Pattern patternSousRequete = null;

	/**
	 * Chaine de remplacement du code SQL lorsque la partie FROM contient une ou plusieurs sous-requête.
	 */
	private static final String PLACEHOLDER_CHAMP = "####";

	/**
	 * Nom de champ utilisé pour remplacer les expressions complexes dans la clause SELECT.
	 */
	private static final String EXPRESSION_WD = "WD_EXPRESSION";

	/**
	 * Type de requête de type SELECT.
	 */
	private final static int TYPE_SELECT = 1;

	/**
	 * Type de requête de type UPDATE
	 */
	private final static int TYPE_UPDATE = 2;

	/**
	 * Type de requête de type INSERT
	 */
	private final static int TYPE_INSERT = 3;

	/**
	 * Type de requête de type DELETE
	 */
	private final static int TYPE_DELETE = 4;

	/**
	 * Type de requête de type ALTER TABLE en SQL.
	 */
	private final static int TYPE_ALTER = 5;

	/**
	 * Type de requête de type DROP TABLE en SQL.
	 */
	private final static int TYPE_DROP_TABLE = 6;

	/**
	 * Type de requête de type DROP TABLE IF EXISTS en SQL.
	 */
	private final static int TYPE_DROP_TABLE_IF_EXISTS = 7;

	/**
	 * Type de requête de type CREATE TABLE en SQL.
	 */
	private final static int TYPE_CREATE_TABLE = 8;

	/**
	 * Recherche des paramètres non résolus dans une requête : un paramètre qui n'est pas remplacé
	 * par sa valeur provoque une erreur.
	 */
	private static Matcher matcherParamNonResolu = null;

	/**
	 * Expression régulière de détection de paramètre non résolu dans une requête.
	 */
	private static Pattern patternParamNonResolu = null;
	private static Pattern patternFrom    = null; // extraction de la clause FROM
	private static Pattern patternSelect  = null; // extraction de la clause SELECT

	// Trace du code SQL exécuté (paramètre de debug "log.sql")
	private final static boolean LOG_SQL = ParametresApplication.getBoolean(ParametresApplication.Section.DEBUG,"log.sql",false);

	/**
	 * Code SQL initial.
	 */
	private String codeSQLInitial;

	/**
	 * Code SQL courant.
	 * Ce code SQL peut différer du code initial si des paramètres ont été remplacés
	 * ou si le code SQL a été généré depuis la requête WDR.
	 * S'il ne diffère pas, cette variable pointe sur la même {@link String} que {@link #codeSQLInitial}.
	 */
	private String codeSQLCourant;

	/**
	 * Code SQL courant, mais sans chaines de caractères.
	 * Ce code est utilisé lors des remplacements des "{&lt;paramètre&gt;#&lt;numéro&gt;}"
	 * et lors de la recherche du fichier de la requête.
	 */
	private String codeSQLSansChaines;

	/**
	 * Le parseur de requêtes issu de l'analyse de requêtes générées dans WINDEV au format .WDR.
	 * Si cette variable est {@code null}, la requête sera analysée en mode syntaxique.
	 */
	private RequeteParsee requeteWDR;

	/**
	 * Etat de la requête.
	 */
	private boolean init = false;

	/**
	 * Liste des alias des fichiers
	 */
	private LinkedHashMap<String, String> aliases = new LinkedHashMap<String, String>();

	/**
	 * Indicateur de présence de la clause "ORDER BY " dans le code SQL.
	 */
	private boolean hasOrderBy = false;

	/**
	 * Indicateur de présence de la clause "LIMIT " dans le code SQL.
	 */
	private boolean hasLimit = false;

	/**
	 * Clause "ORDER BY " telle qu'elle apparait dans le code SQL.
	 */
	private String orderByClause = "";

	/**
	 * Nombre de rubriques trouvées dans la clause "ORDER BY ".
	 */
	private int nbRubriquesSelect = 0;

	/**
	 * Première rubrique trouvée dans la clause "ORDER BY ".
	 */
	private FieldDescription rubriqueOrderBy = null;

	/**
	 * Indicateur positionné lorsque la clause "FROM " de la requête a été générée.
	 */
	private boolean fromGenere = false;

	/**
	 * Rubriques de la séquence de la rubrique de tri qui ne figurent pas dans la clause "ORDER BY ".
	 */
	private ArrayList sequenceRubriques = new ArrayList();

	/**
	 * Liste des colonnes utilisées dans la clause "ORDER BY ", suivies des rubriques de la séquence.
	 * Le nom de rubrique est sans eventuelle préfixe "NOMDUFICHIER."
	 */
	private ArrayList colonnesOrderBy = new ArrayList();

	/**
	 * Indicateur précisant si les paramètres ont été renouvelés depuis la dernière exécution de la requête.
	 */
	private boolean paramModifie = false;
	/**
	 * Table associative des paramètres de requête.<br>
	 * La clé est le nom du paramètre et la valeur est le paramètre.
	 */
	private MapBornee<ParametreRequete> paramsRequete = null;

	/**
	 * Indique que la requête est sans paramètres : les paramètres ne sont ni recherchés ni contrôlés.
	 */
	private final boolean sansParametres;

	/**
	 * Constructeur de la classe.
	 *
	 * @param pRequeteWDR parseur de requête.
	 */
	public RequeteHF(RequeteParsee pRequeteWDR)
	{
		this(pRequeteWDR.getNomLogique(), false);
		requeteWDR = pRequeteWDR;

		String codeSQL = pRequeteWDR.getCodeSQLOriginal();
		setCodeSQL(codeSQL);
	}

	/**
	 * Constructeur de la classe.
	 *
	 * @param pNomLogique nom logique de la requête.
	 * @param pSansParametres s'il s'agit d'une requête sans paramètres
	 */
	public RequeteHF(String pNomLogique, boolean pSansParametres)
	{
		super(pNomLogique);
		requeteWDR = null;
		init = false;
		sansParametres = pSansParametres;
	}

	/**
	 * Exécution de la requête HF.
	 *
	 * @param pHConnexion <code>long</code> identifiant de connexion
	 * @param pProfondeur <code>int</code> niveau de profondeur de la requête
	 * @param pMajDesc <code>boolean</code> mettre à jour les descriptions
	 * @param pParamReq <code>WDObjet[]</code> valeurs des paramètres associés à la requête
	 * @param pGenericCallback <code>WDCallback</code> callback d'exécution
	 * @param pGenericCallbackError <code>WDCallback</code> callback d'erreur
	 * @return <code>boolean</code> Réussite de l'exécution
	 */
	private boolean executerHF(long pHConnexion, int pProfondeur,
			boolean pMajDesc, WDObjet[] pParamReq,
			WDCallback pGenericCallback, WDCallback pGenericCallbackError)
	{
		try
		{
			// Il faut ajouter le fichier sur la session en cours
			hFichierSession = getAccesHF().ajouterFichierSession(getNomLogiqueFichier());

			if (hFichierSession!=-1)
			{
				boolean found;
				try
				{
					if (AndroidVersion.getPlateforme()==TypePlateforme.ANDROID
							&& requeteWDR!=null
							&& !StringUtils.isEmpty(requeteWDR.getNomFichierWDR()))
					{
						if (pGenericCallback!=null)
						{
							// Avec un callback, la description n'est pas mise à jour
							pMajDesc = false;
							found = pGenericCallbackError != null
								? getAccesHF().executerRequeteWDRAsync(getIdFichierHF(), pHConnexion, pProfondeur, pParamReq, pGenericCallback, pGenericCallbackError)
								: getAccesHF().executerRequeteWDRAsync(getIdFichierHF(), pHConnexion, pProfondeur, pParamReq, pGenericCallback, null);
						}
						else
						{
							found = getAccesHF().executerRequeteWDR(getIdFichierHF(), pHConnexion, pProfondeur, pParamReq);
						}
					}
					else
					{
						if (pGenericCallback==null)
						{
							found = getAccesHF().executerRequeteSQL(getIdFichierHF(), pHConnexion, pProfondeur, codeSQLCourant);
						}
						else
						{
							// Avec un callback, la description n'est pas mise à jour
							pMajDesc = false;
							found = pGenericCallbackError != null
									?getAccesHF().executerRequeteSQLAsync(getIdFichierHF(), pHConnexion, pProfondeur, codeSQLCourant, pGenericCallback, pGenericCallbackError)
									: getAccesHF().executerRequeteSQLAsync(getIdFichierHF(), pHConnexion, pProfondeur, codeSQLCourant, pGenericCallback, null);
						}
					}
				}
				catch (WDJNIException e)
				{
					WDHF_Manager.traiterErreurJNI(e,getAccesHF());
					found = false;
				}

				if (!found)
				{
					WDHF_Manager.traiterErreurHF(getAccesHF());
				}
				else
				{
					if (pMajDesc) // la requete ramene le mode update => il faut recuperer l'etat de la requete
					{
						if (WDHF_Contexte.getInstance().getFichierOuvert(getNomLogiqueFichier())!=null)
						{
							// Raz de la table des rubriques
							lstRubriques.clear();
						}

						DescriptionRubrique[] desc = getAccesHF().getDescriptionsRubriques(hFichierSession);

						// Rq Il faut intégrer les descriptions dans le fichier du contexte.
						for (int i=0;i<desc.length;i++)
						{
							DescriptionRubrique descR = desc[i];
							String logFich = descR.getNomFichier();
							String logRub = descR.getNomRubrique();
							String alias = descR.getAlias();

							FieldDescription newDR = null;
							FichierHF fichier = WDHF_Contexte.getInstance().getFichierSiExiste(logFich);
							if (fichier != null)
							{
								FieldDescription dr = (FieldDescription)
									(fichier.getRubriqueByName2(StringUtils.isEmpty(alias) ? logRub : alias));
								if (dr != null)
								{
									if (!dr.isVirtuelle())
									{
										newDR = dr.dupliquer();
										newDR.setNom(logRub);
										newDR.setNomFichier(fichier.getNomLogiqueFichier());
									}
								}
								else
								{
									newDR = dr;
								}
							}

							if (newDR == null)
							{
								newDR = new FieldDescription(logRub, descR.getType());
							}
							if (!StringUtils.isEmpty(alias) &&
								!logRub.equalsIgnoreCase(alias))
							{
								newDR.setNomOrigine(alias);
							}
							newDR.setAttributs(descR.getAttributs());

							ajouterRubrique(newDR);
						}

						parseOrderBy(codeSQLCourant);
					}
				}
				return found;
			}
		}
		catch (WDJNIException e)
		{
			WDHF_Manager.traiterErreurJNI(e,getAccesHF());
		}
		return false;
	}

	/**
	 * Découpe une liste d'expressions séparées par des virgules, sans tenir compte
	 * des virgules placées entre parenthèses.
	 */
	private Object[] splitArguments(String pSQL) {
		ArrayList result = new ArrayList();
		StringBuffer cur = new StringBuffer();
		int depth = 0; // permet de savoir ou on est par rapport aux parentheses ouvertes
		for (int i = 0; i < pSQL.length(); i++) {
			char c = pSQL.charAt(i);
			switch (c) {
			case ',':
				if (depth == 0) {
					result.add(cur.toString());
					cur = new StringBuffer();
					continue;
				}
				break;
			case '(':
				depth++;
				break;
			case ')':
				depth--;
				break;
			default:
				break;
			}
			cur.append(c);
		}
		if (!cur.toString().equals("")) {
			result.add(cur.toString());
		}
		return result.toArray();
	}

	/**
	 * Calcule la taille de la rubrique associée à une expression de la clause SELECT :
	 * taille de la rubrique dans le cas d'un MAX ou d'un MIN, 100 pour une autre fonction
	 * d'agrégation et 2 sinon.
	 *
	 * @param pParamNom <code>String</code> Expression
	 * @return <code>int</code> Taille de la rubrique
	 */
	private int getTailleExpression(String pParamNom)
	{
		if (patternMaxMin == null)
		{
			patternMaxMin = Pattern.compile("(MAX|MIN)\\s*\\((.+)\\)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}

		Matcher m = patternMaxMin.matcher(pParamNom.trim());
		if (m.find())
		{
			if (m.groupCount() > 1)
			{
				String fichier = null;

				String lChamp = m.group(2);
				int pos = lChamp.indexOf('.');
				if (pos >= 0)
				{
					fichier = lChamp.substring(0, pos);
					lChamp = lChamp.substring(pos + 1);
				}

				// On va parcourir tous les fichiers pour trouver la bonne rubrique
				Iterator it = aliases.values().iterator();
				while (it.hasNext())
				{
					String mFichierLogique = it.next().toString();

					FichierHF mFichier = WDHF_Contexte.getInstance()
							.getFichier(mFichierLogique);

					if (mFichier.getRubriqueByName2(lChamp)!=null)
					{
						if (fichier==null
								|| mFichier.getNomLogiqueFichier().equalsIgnoreCase(fichier))
						{
							return ((FieldDescription) mFichier.getRubriqueByName2(lChamp))
									.getTaille();
						}
					}
				}
			}
		}

		if (patternAggregat == null)
		{
			patternAggregat = Pattern.compile("(SUM|AVG|COUNT|MAX|MIN)\\s*\\(.*",Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}

		// Ce ne serait pas un MAX, peut-être une expression plus complexe
		Matcher m2 = patternAggregat.matcher(pParamNom.trim());
		if (m2.find())
		{
			// On fait comme s'il s'agissait d'une rubrique de 100 caractères
			return 100;
		}

		return 2; // La valeur par défaut ...
	}

	/**
	 *
	 * @param pTxt <code>String</code> Requete a tester
	 * @return <code>boolean</code> true si la requête contient une clause LIMIT
	 */
	private static boolean contientClauseLimit(String pTxt)
	{
		Matcher m;
		boolean trouve;

		m = getPatternLimit().matcher(pTxt);
		trouve = m.find();

		return trouve && m.groupCount() > 1;
	}

	private void parseFrom(String pSQL)
			throws WDException
	{
		Matcher m;
		boolean trouve;
		pSQL = pSQL.trim();
		m = getPatternFrom().matcher(pSQL);

		trouve = m.find() && m.groupCount() > 1;
		if (trouve)
		{
			String contenuFrom = m.group(1).trim();
			if (contenuFrom.equals(PLACEHOLDER_CHAMP)) {
				// cas où le FROM ne contient qu'une sous-requête
				return;
			}

			String[] contenu = contenuFrom.split(",");
			for (int i = 0; i < contenu.length; i++)
			{
				String[] jointures = getPatternJoin().split(contenu[i]);
				for (int j = 0; j < jointures.length; j++) {
					String partieCourante = jointures[j];

					if (j > 0)
					{
						// pour les jointures, on ne retient que la partie qui
						// précède le mot clé ON
						int idx = partieCourante.toUpperCase().indexOf(" ON ");
						if (idx >= 0)
						{
							partieCourante = partieCourante.substring(0, idx);
						}
					}

					String fichierCourant = partieCourante.trim();

					Matcher m2 = getPatternAlias().matcher(fichierCourant);

					trouve = m2.find() && m2.groupCount() >= 5 && m2.group(4) != null;

					if (trouve)
					{
						String logFichier = StringUtils.cleanName(
										StringUtils.normalizeName(m2.group(1).trim()));
						if (logFichier.equals(PLACEHOLDER_CHAMP)) {
							continue;
						}
						// Vérifier que sa description existe bien
						boolean trouveFichier = WDHF_Contexte.getInstance().chercherFichierHF(logFichier) != null;
						if (trouveFichier)
						{
							String idAlias = StringUtils.normalizeName(
									StringUtils.cleanName(m2.group(4).trim()));
							aliases.put(idAlias,	logFichier);
						}
						else
						{
							trouveFichier = WDHF_Contexte.getInstance().chercherRequete(logFichier) != null;
							if (trouveFichier) {
								String idAlias = StringUtils.normalizeName(
										StringUtils.cleanName(m2.group(4).trim()));
								aliases.put(idAlias,	logFichier);
							} else {
								// GESTION LES ERREURS
								StringBuilder message = new StringBuilder();
								message.append(ResourceMessages.getErrorMessage("#ERREUR_HF_INIT_REQUETE",getNomLogiqueFichier()));
								message.append("\n");
								String msgFichierInconnu = ResourceMessages.getErrorMessage("#ERREUR_HF_FICHIER_INCONNU",fichierCourant);
								ErrorDialogs.showError(message,msgFichierInconnu);
							}
						}
					}
					else
					{
						// Dans le cas où la requête ne compose pas d'alias de fichier, alors l'alias correspond
						// au fichier lui-même !
						int idx = fichierCourant.indexOf(' ');
						String alias = null;
						String nomFichier = fichierCourant;
						if (idx>0)
						{
							if (fichierCourant.length() > idx + 1) {
								alias = fichierCourant.substring(idx + 1).trim();
							}
							nomFichier = fichierCourant.substring(0,idx);
						}
						String logFichier = StringUtils.normalizeName(StringUtils.cleanName(nomFichier));
						// Vérifier que sa description existe bien
						boolean trouveFichier = WDHF_Contexte.getInstance().chercherFichierHF(logFichier) != null;
						if (!trouveFichier)
						{
							trouveFichier = WDHF_Contexte.getInstance().chercherRequete(logFichier) != null;
						}
						if (trouveFichier)
						{
							aliases.put(alias != null ?
												StringUtils.normalizeName(StringUtils.cleanName(alias)) : logFichier,
										logFichier);
						}
						else if (!logFichier.equalsIgnoreCase("dual"))
						{
							// GESTION LES ERREURS
							StringBuilder message = new StringBuilder();
							message.append(ResourceMessages.getErrorMessage("#ERREUR_HF_INIT_REQUETE",getNomLogiqueFichier()));
							message.append("\n");
							String msgFichierInconnu = ResourceMessages.getErrorMessage("#ERREUR_HF_FICHIER_INCONNU",nomFichier);
							ErrorDialogs.showError(message,msgFichierInconnu);
						}
					}
				}
			}
		}
	}

	@Override
	public void ajouterRubrique(FieldDescription pRub)
	{
		String nomRub = pRub.getNom();
		FieldDescription rub = (FieldDescription) (getRubriqueByName2(nomRub));
		if (rub != null)
		{
			return;
		}

		super.ajouterRubrique(pRub);
	}

	/**
	 * Parse la clause "ORDER BY" et récupère les rubriques utilisées :<br>
	 * <UL><LI>Calcule le nombre de rubriques trouvées dans la clause "ORDER BY"</LI>
	 *     <LI>Récupère la rubrique "pivot" en fonction de la clause "ORDER BY".</LI>
	 * </UL>
	 *
	 * @param pSQL code SQL à analyser
	 */
	private FieldDescription parseOrderBy(String pSQL)
			throws WDException
	{
		rubriqueOrderBy = null;
		nbRubriquesSelect = 0;

		hasOrderBy = false;
		colonnesOrderBy.clear();
		sequenceRubriques.clear();

		// Liste des rubriques déjà renvoyées dans la clause ORDER BY
		ArrayList result = new ArrayList();

		Matcher m = getPatternOrderBy().matcher(pSQL);
		boolean trouve = m.find() && m.groupCount() > 1;
		if (trouve)
		{
			hasOrderBy = true;

			String colonnes = m.group(1);
			orderByClause = "ORDER BY " + colonnes;
			String[] utility = colonnes.trim().split(",");
			for(int i=0; i < utility.length; i++)
			{
				String curOrderby = utility[i];

				m = getPatternChamp().matcher(curOrderby);
				trouve = m.find() && m.groupCount() >= 4;

				if (trouve)
				{
					String champCourant = m.group(1).trim();
					if (m.group(3) != null)
					{
						champCourant = m.group(3).trim();
					}

					int idx = champCourant.indexOf(' ');
					String sens = "";
					if (idx>0)
					{
						sens = champCourant.substring(idx).trim();
						champCourant = champCourant.substring(0,idx);
					}

					FieldDescription dr = null;
					// Numéro de colonne : on va aller chercher la rubrique dans le map
					if (NameResolver.estNombre(champCourant))
					{
						int numeroColonne = NameResolver.parseInt(champCourant);

						Iterator it = lstRubriques.values().iterator();
						while (it.hasNext())
						{
							FieldDescription courante = (FieldDescription) it.next();
							if (numeroColonne==1)
							{
								dr = courante;
								break;
							}
							numeroColonne--;
						}

					}
					else
					{
						dr = (FieldDescription) getRubriqueByName2(champCourant);
					}

					if (dr==null)
					{
						// Regarder dans les paramètres
						if ((paramsRequete != null)
								&& (champCourant.startsWith("{"))
								&& champCourant.endsWith("}")
								&& champCourant.contains("#"))
						{

							String nomParam = champCourant.substring(1, champCourant.indexOf('#'));
							ParametreRequete pr = getParamByName(nomParam);
							if (pr != null)
							{
								String mot = pr.getValeur().getString();
								idx = mot.indexOf(' ');
								if (idx>0)
								{
									mot = mot.substring(0,idx);
								}
								dr = (FieldDescription) getRubriqueByName2(mot);
							}
						}
						if (dr==null)
						{
							// On balaie toutes les rubriques du ou des fichiers
							// afin de trouver si elle est dans la requete
							Iterator it = lstRubriques.values().iterator();
							while (it.hasNext())
							{
								dr = (FieldDescription) it.next();
								String mot = dr.getNomSQL( false, null);

								int cres = StringUtils.compare(mot, champCourant, 20 );
								if (cres==0)
								{
									break;
								}
								dr = null;
							}
						}
					}

					if (dr != null)
					{
						// Si le sens est "DESC"
						if (sens.equalsIgnoreCase("desc"))
						{
							dr.setTriCroissant(false);
						}

						if (rubriqueOrderBy==null)
						{
							rubriqueOrderBy = dr;
						}

						// On compte le nombre de rubriques du ORDER BY
						nbRubriquesSelect++;

						// Rubrique déjà renvoyée dans la clause ORDER BY
						result.add(dr.getNom());

						// Nom logique
						String nomNettoye = StringUtils.normalizeName(StringUtils.cleanName(dr.getNom()));
						colonnesOrderBy.add(nomNettoye);

					} // Rubrique pas trouvée : elle est ignorée

				} // Le format du champ de la clause ORDER BY est incorrect : il est ignoré
			}

			// Dans le cas ou l'on a une rubrique comme référence de l'order by
			// On va renvoyer toutes les rubriques du fichier correspondant et qui ne sont pas déjà dans la liste
			if (rubriqueOrderBy!=null)
			{
				Object path[] = super.getRubSequence(rubriqueOrderBy);

				for(int i=0; i < path.length; i++)
				{
					// On ajoute la rubrique si elle n'est pas dans le resultat
					FieldDescription ds = (FieldDescription) path[i];
					if (!result.contains(ds.getNom()))
					{
						String nomNettoye = StringUtils.normalizeName(StringUtils.cleanName(ds.getNom()));
						sequenceRubriques.add(nomNettoye);
						colonnesOrderBy.add(nomNettoye);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Parse du SELECT pour récupérer les rubriques utilisées.
	 *
	 * @param pSQL <code>String</code> Requete à parser
	 */
	private void parseSelect(String pSQL)
			throws WDException
	{
		boolean trouve;
		Matcher m;

		pSQL = pSQL.trim();
		m = getPatternSelect().matcher(pSQL);
		trouve = m.find() && m.groupCount() > 4;

		if (trouve)
		{
			String listeDesChamps = m.group(4).trim();
			Object[] expressions = splitArguments(listeDesChamps);
			// Générer une rubrique pour chaque champ de la clause SELECT
			int numExpr = 1;
			for (int i = 0; i < expressions.length; i++)
			{
				String curSelect = expressions[i].toString().trim();
				String nomLibelle = "";
				Matcher m2 = getPatternAlias().matcher(curSelect);

				trouve = m2.find() && m2.groupCount() >= 5 &&
				    m2.group(4) != null;

				if (trouve)
				{
					curSelect = m2.group(1).trim();
					nomLibelle = m2.group(4).trim();
				}
				else
				{
					if (curSelect.startsWith(PLACEHOLDER_CHAMP)) {
						// on ignore les sous-requêtes
						continue;
					}
				}

				Matcher m3 = getPatternChamp().matcher(curSelect);
				Object rubTrouvee = null;
				if (!isNumerique(curSelect))
				{

					trouve = m3.find();
					if (m3.groupCount() >= 4 & trouve && m3.group(3) != null)
					{
 						String idfile = m3.group(1).trim();
						String mfile = aliases.get(StringUtils.normalizeName(StringUtils
								.cleanName(idfile)));
						if (mfile!=null)
						{
							FichierHF descFile = WDHF_Contexte.getInstance()
									.getFichier(mfile);
							curSelect = m3.group(3).trim();
							rubTrouvee = descFile.getRubriqueByName2(curSelect);
							if (rubTrouvee!=null)
							{
								FieldDescription nouvelleRub = (((FieldDescription) rubTrouvee)
										.dupliquer());
								nouvelleRub.setNomFichier(descFile.getNomLogiqueFichier());
								rubTrouvee = nouvelleRub;
							}
						}
						else
						{
							// Préfixe inconnu : expression
							rubTrouvee = EXPRESSION_WD;
						}
					}
					else
					{
						// Rechercher la rubrique dans tous les fichiers !
						int nbFich = aliases.size(); // Nombre de fichiers
						int cFichier = 0;
						Iterator it = aliases.values().iterator();
						while (it.hasNext())
						{
							String mFichierLogique = it.next().toString();
							FichierHF descFile = WDHF_Contexte.getInstance()
									.getFichier(mFichierLogique);
							if (curSelect.equals("*"))
							{
								// Prendre toutes les rubriques du fichier
								Iterator it2 = descFile.getLstRubriques()
										.values().iterator();
								while (it2.hasNext())
								{
									FieldDescription madb = ((FieldDescription) it2
											.next()).dupliquer();
									madb.setNomFichier(descFile.getNomLogiqueFichier());
									ajouterRubrique(madb);
								}
							}
							else
							{
								FieldDescription pdb = (FieldDescription) descFile
										.getRubriqueByName2(curSelect);
								if (pdb!=null)
								{
									rubTrouvee = pdb.dupliquer();
									((FieldDescription)rubTrouvee)
											.setNomFichier(descFile.getNomLogiqueFichier());
									break;
								}
							}
							cFichier++;
						}
						if (cFichier==nbFich)
						{
							// Pas trouvé : rubrique = valeur
							if (curSelect.equals("*"))
							{
								continue;
							}
							rubTrouvee = EXPRESSION_WD;
						}
					}
				}
				else
				{
					// Valeur ? créer une rubrique
					rubTrouvee = EXPRESSION_WD;
				}

				if (rubTrouvee==null
						|| !rubTrouvee.equals(EXPRESSION_WD))
				{
					// Rubrique réelle
					if (rubTrouvee instanceof FieldDescription)
					{
						if (nomLibelle.equals(""))
						{
							((FieldDescription) rubTrouvee).setNom( curSelect);
						}
						else
						{
							((FieldDescription) rubTrouvee).setNom(nomLibelle);
						}
						((FieldDescription) rubTrouvee).setNomOrigine(curSelect);
						ajouterRubrique((FieldDescription) rubTrouvee);
					}
				}
				else
				{
					if (!nomLibelle.equals(""))
					{
						ajouterRubrique(new FieldDescription(nomLibelle,
								getTailleExpression(curSelect)));
					}
					else
					{
						// Expression sans alias
						nomLibelle = "expr" + numExpr;
						ajouterRubrique(new FieldDescription(nomLibelle,
								getTailleExpression(curSelect)));
					}
					numExpr++;
				}
			}
		}
		else
		{
			// Prévenir l'utilisateur..
			StringBuilder message = new StringBuilder();
			message.append(ResourceMessages.getErrorMessage("#ERREUR_HF_INIT_REQUETE",getNomLogiqueFichier()));
			message.append("\n");
			String msgErreur = ResourceMessages.getErrorMessage("#ERREUR_HF_CLAUSE_SELECT_INVALIDE");
			ErrorDialogs.showError(message,msgErreur);
		}
	}

	/**
	 * Détecte si une {@link String} contient l'équivalent d'un
	 * nombre.
	 * <p>
	 * @param pStr expression à contrôler
	 * @return <code>true</code> si {@link String} est numérique, <code>false</code> sinon.
	 */
	private boolean isNumerique(String pStr)
	{
		try
		{
			double num = Double.parseDouble(pStr);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	private final static Pattern getPatternAlias()
	{
		if (patternAlias == null)
		{
			patternAlias = Pattern.compile("(.+?)(\\s+" +
				"(AS\\s+)+" +
				"((.+))|$)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}
		return patternAlias;
	}

	private final static Pattern getPatternFrom()
	{
		if (patternFrom == null)
		{
			patternFrom = Pattern.compile(".+?FROM\\s(.+?)" +
			    "(\\s+(WHERE|GROUP\\s+BY|HAVING|" +
			    "LEFT|RIGHT|UNION|INTERSECT|ORDER\\s+BY|" +
			    "COMPUTE|FOR\\s+BROWSE|OPTION|LIMIT).*|$)",
			    Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

		}
		return patternFrom;
	}

	private final static Pattern getPatternJoin()
	{
		if (patternJoin == null)
		{
			patternJoin = Pattern.compile("(LEFT\\s+|RIGHT\\s+|FULL)?+(OUTER|INNER)?+\\sJOIN",
				Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}
		return patternJoin;
	}

	/**
	 * Initialisation de l'objet {@link Pattern} pour détecter la présence
	 * de la clause "LIMIT" dans une requête SQL.
	 * <p>
	 * @return {@link Pattern}
	 */
	private final static Pattern getPatternLimit()
	{
		if (patternLimit == null)
		{
			patternLimit = Pattern.compile(".+LIMIT\\s(.+?)" +
			    "(\\s+(COMPUTE|FOR\\s+BROWSE|OPTION|LIMIT|ORDER\\s+BY).*|$)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}
		return patternLimit;
	}

	/**
	 * Initialisation de l'objet {@link Pattern} pour détecter la présence
	 * d'un Order By dans une requête SQL.
	 * <p>
	 * @return {@link Pattern}
	 */
	private final static Pattern getPatternOrderBy()
	{
		if (patternOrderBy == null)
		{
			patternOrderBy = Pattern.compile(".+ORDER\\s+BY\\s(.+?)" +
			    "(\\s+(COMPUTE|FOR\\s+BROWSE|OPTION|LIMIT).*|$)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}
		return patternOrderBy;
	}

	private final static Pattern getPatternSelect()
	{
		if (patternSelect == null)
		{
			patternSelect = Pattern.compile("SELECT\\s+" +
				"(ALL|DISTINCT)?" +
				"(\\s*TOP\\s+\\d+\\s*" +
				"(PERCENT)?)?" +
				"(.+?)\\s+" +
				"(((FROM|INTO).+))",
		    Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}
		return patternSelect;
	}

	/**
	 * Reconnaissance d'un nom de rubrique éventuellement préfixé par un nom de fichier.
	 * Ex : A.Id
	 */
	private final static Pattern getPatternChamp()
	{
		if (patternChamp == null)
		{
	 	   patternChamp = Pattern.compile("(.+?)(\\.((.+)?)|$)",
				Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}
		return patternChamp;
	}


	/**
	 * Construction du pattern permettant de détecter la présence d'un paramètre non résolu dans le code SQL
	 */
	private final static Pattern getPatternParamNonResolu()
	{
		if (patternParamNonResolu==null)
		{
			// Détecte un paramètre SQL stocké sous la forme {<nom du paramètre>#<compteur du paramètre>}
			// et non résolu ; le nom commence par une lettre ou un '_'
			String REGEX =".+\\{[A-Za-z_\u00e0\u00e2\u00e4\u00e8\u00ea\u00e9\u00eb\u00ee\u00ef\u00f4\u00f6\u00f9\u00fb\u00fc\u00e7][A-Za-z0-9_\u00e0\u00e2\u00e4\u00e8\u00ea\u00e9\u00eb\u00ee\u00ef\u00f4\u00f6\u00f9\u00fb\u00fc\u00e7]*#\\d+\\}.*";
			patternParamNonResolu = Pattern.compile(REGEX,
					Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}
		return patternParamNonResolu;
	}

	/**
	 * Construction du pattern permettant de détecter la présence d'une sous-requête dans la clause FROM.
	 */
	private static final Pattern getPatternSousRequete()
	{
		if (patternSousRequete == null)
		{
			patternSousRequete = Pattern.compile("(\\(\\s?SELECT\\s+.+?\\))(\\s+(AS\\s)?\\s*.+|$)",
					Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		}

		return patternSousRequete;
	}

	/**
	 * Détermine le type de la requête d'après le début du code SQL courant.
	 */
	private int getTypeRequete()
	{
		int typeRequete = TYPE_SELECT;

		String lCopieSql = codeSQLCourant.trim().toUpperCase();
		if (lCopieSql.startsWith("SELECT"))
		{
			// Le mode de base est la lecture
			typeRequete = TYPE_SELECT;
		}
		else
		if (lCopieSql.startsWith("INSERT"))
		{
			typeRequete = TYPE_INSERT;
		}
		else
		if (lCopieSql.startsWith("DELETE"))
		{
			// Supprimer des données contenues dans le fichier
			typeRequete = TYPE_DELETE;
		}
		else
		if (lCopieSql.startsWith("UPDATE"))
		{
			// Modification des données contenues dans le fichier
			typeRequete = TYPE_UPDATE;
		}
		else
		if (lCopieSql.matches("(?s)ALTER\\s+TABLE.+"))
		{
			typeRequete = TYPE_ALTER;
		}
		if (lCopieSql.matches("(?s)DROP\\s+TABLE\\s+IF\\s+EXISTS.+"))
		{
			typeRequete = TYPE_DROP_TABLE_IF_EXISTS;
		}
		else
		if (lCopieSql.matches("(?s)DROP\\s+TABLE.+"))
		{
			typeRequete = TYPE_DROP_TABLE;
		}
		else
		if (lCopieSql.matches("(?s)CREATE\\s+TABLE.+"))
		{
			typeRequete = TYPE_CREATE_TABLE;
		}
		return typeRequete;

	}

	/**
	 * Mise à zéro de la liste des paramètres de requête.
	 */
	private final void renouvelerParametres()
	{
		if (paramsRequete!=null)
		{
			String nomParam;
			ParametreRequete pr;
			Iterator it = paramsRequete.keySet().iterator();
			while (it.hasNext())
			{
				nomParam = it.next().toString();
				pr = paramsRequete.get(nomParam);
				paramsRequete.put(nomParam,
						new ParametreRequete(
						pr.getNomParametre(),
						this));
				pr.release();
			}
		}
	}

	/**
	 * Suppression des chaines de caractères contenues dans le code SQL de la requête.
	 * Chaque chaine est remplacée par une expression.
	 */
	private String supprimerChaines()
	{
		StringBuffer buffer = new StringBuffer();

		boolean dansLaChaine = false;
		char lCar;
		int taille = codeSQLCourant.length();
		for (int i=0;i<taille;i++)
		{
			lCar = codeSQLCourant.charAt(i);
			if (lCar=='\'' && i>0 && codeSQLCourant.charAt(i-1)!='\\')
			{
				if (dansLaChaine)
				{
					dansLaChaine = false;
					buffer.append(EXPRESSION_WD); // La chaîne correspond à une expression
				}
				else
				{
					dansLaChaine=true;
				}
			}
			else
			{
				if (dansLaChaine==false)
				{
					buffer.append(lCar);
				}
			}
		}
		return buffer.toString();
	}

	private FichierHF trouverFichier(int pTypeRequete,String pSQL)
			throws WDException
	{
		if (pSQL==null)
		{
			// Rechercher dans le code SQL...
			pSQL = codeSQLSansChaines;
		}

		String nomLogiqueValide = "";
		if (requeteWDR!=null)
		{
			nomLogiqueValide = requeteWDR.getNomFichier(0);
		}
		if (StringUtils.isEmpty(nomLogiqueValide))
		{
			int idx = 0;
			int len = 0;
			String clause = "FROM"; // Select
			switch(pTypeRequete)
			{
			    case TYPE_SELECT:
			    	clause = "FROM";
			    	break;
			    case TYPE_DELETE:
			    	clause = "FROM";
			    	break;
			    case TYPE_INSERT:
			    	clause = "INTO";
			    	break;
			    case TYPE_UPDATE:
			    	clause = "UPDATE";
			    	break;
			    case TYPE_DROP_TABLE_IF_EXISTS:
			    	clause = "EXISTS";
			    	break;
			    case TYPE_ALTER:
			    case TYPE_DROP_TABLE:
			    case TYPE_CREATE_TABLE:
			    	clause = "TABLE";
			    	break;
			}

			// Séparateurs du nom de fichier (tableau trié pour la recherche dichotomique)
			char[] strSeparateur = {'\n', '\r', ' ', '(', ')', ',', '[', ']'};
			StringBuffer formula = new StringBuffer();
			idx = pSQL.toUpperCase().indexOf(clause);
			len = pSQL.length();
			for (int i=idx + clause.length();i < len;i++)
			{
				char chs = pSQL.charAt(i);

				// Le nom s'arrête au premier séparateur qui suit un caractère
				if (Arrays.binarySearch(strSeparateur,chs) >= 0)
				{
					if (formula.length()!=0)
					{
						// On arrête ici
						break;
					}
				}
				else
				{
					formula.append(chs);
				}
			} // balayage de la requete

			nomLogiqueValide = formula.toString();
		}

		nomLogiqueValide = nomLogiqueValide.trim();
		FichierHF hf = WDHF_Contexte.getInstance()
				.rechercherFichier(nomLogiqueValide,false);

		// Dans le cas d'une requête qui ne porte pas d'alias, il est possible
		// qu'une sous-requête soit passée en argument
		// exemple : SELECT (SELECT libelleFamille FROM FamilleProduit WHERE id = 1) AS LIBELLE FROM produit
		if (hf == null)
		{
			Matcher m;
			int debut = 0;
			do
			{
				m = getPatternSousRequete().matcher(pSQL);
				if (!m.find(debut) || m.groupCount() <= 1 || pSQL.equals(m.group(1)))
				{
					break;
				}
				debut = m.start(1) + 1;
				hf = trouverFichier(TYPE_SELECT,m.group(1));
				if (hf != null)
				{
					return hf;
				}

			} while (true);

			// Pas d'erreur pour une instruction CREATE TABLE ni pour la table spéciale DUAL
			if (pTypeRequete!=TYPE_CREATE_TABLE && !nomLogiqueValide.equalsIgnoreCase("dual"))
			{
				WDErreurManager.raiseError(
						ResourceMessages.getErrorMessage("#ERREUR_HF_FICHIER_INCONNU",nomLogiqueValide));
			}
		}
		return hf;
	}

	/**
	 * Reconstruction du code SQL avec le parseur WDR.
	 */
	private String genererCodeSQL2(AccesDonneesHF pAccesHF, RequeteParsee pRequeteWDR, Map<String, WDObjet> pParams)
	{
		String codeSQL2 = null;

		if (pRequeteWDR!=null)
		{
			codeSQL2 = ((WDDescRequeteWDR)pRequeteWDR)
					.genererCodeSQL(pAccesHF, pParams);

			if (!StringUtils.isEmpty(codeSQL2))
			{
				// Permet de tracer le code SQL exécuté
				if (LOG_SQL)
				{
					AndroidVersion.trace(codeSQL2);
				}
				return codeSQL2;
			}
		}
		return null;
	}

	private String retirerOrderBy(String pSQL,
			boolean pSupprimerOrderBy, boolean pAvecNomFichier)
	{
		if (pSupprimerOrderBy && requeteWDR!=null)
		{
			// Avec une requête WDR, la position de la clause ORDER BY est connue
			WDDescRequeteWDR.Requete racineArbreSQL = ((WDDescRequeteWDR)requeteWDR).getRacineArbreSQL();
			WDDescRequeteWDR.OrderBy lOrderBy = racineArbreSQL != null ? racineArbreSQL.getClause(WDDescRequeteWDR.OrderBy.class) : null;

			if (lOrderBy!=null)
			{
				return pSQL.substring(0,lOrderBy.getPositionDebut())
							+ pSQL.substring(lOrderBy.getPositionFin());
			}
		}

		// Nettoyer le code SQL
		String ordreTri = orderByClause;
		int idx = pSQL.indexOf(ordreTri);
		if (idx<0)
		{
			return pSQL;
		}

		// On a trouvé un order by dans le code SQL
		if (pSupprimerOrderBy)
		{
			// On le supprime
			return pSQL.substring(0, idx) +
				pSQL.substring(idx + ordreTri.length());
		}

		if (sequenceRubriques.size() > 0)
		{
			// Compléter la clause ORDER BY avec les rubriques de la séquence
			StringBuffer mReq = new StringBuffer(ordreTri.toString());
			String mNomLog = null;
			FieldDescription dr;

			Iterator it2 = sequenceRubriques.iterator();
			while (it2.hasNext())
			{

				mNomLog = it2.next().toString();
				dr = (FieldDescription) getRubriqueByName(mNomLog);
				mReq.append(',');
				mReq.append(dr.getNomQualifie(pAvecNomFichier));
			}
			pSQL = pSQL.substring(0,idx) + mReq.toString() +
					pSQL.substring(idx + ordreTri.length());
		}
		return pSQL;
	}

	/**
	 * Remplacer les paramètres dans le code SQL par leur valeur.
	 *
	 * @param pAccesHF accès aux données utilisé pour formater la valeur des paramètres.
	 * @param pParams la liste des paramètres et de leur valeur.
	 */
	private void remplacerParametres(AccesDonneesHF pAccesHF, Map<String, WDObjet> pParams)
	{
		String nomParam;
		int cParam=0;
		WDObjet wdParam;
		Iterator it = pParams.keySet().iterator();
		while (it.hasNext())
		{
			nomParam = it.next().toString();
			wdParam = pParams.get(nomParam);

			if (wdParam!=null)
			{
				String valeur = wdParam.getString();
				// Valeur utilisable dans une chaine SQL entre quotes
				String valeurEchappee = valeur.replace("'", "''");
				String cChaine = "{" + nomParam + "#" + cParam + "}";
				/*
				 *  Prise en compte des cas :
				 *    C LIKE {NomParam1#0}
				 *  Ou
				 *    C LIKE %{NomParam1#0}
				 *  Ou
				 *    C LIKE {NomParam1#0}%
				 *  Ou
				 *    C LIKE %{NomParam1#0}%
				 */
				String chaineAvecPourcentage = null;
				if (codeSQLCourant.contains((chaineAvecPourcentage = "%"+cChaine+"%")))
				{
					valeur = "'%" + valeurEchappee + "%'";
					// Le remplacement porte sur la version avec pourcentages
					cChaine = chaineAvecPourcentage;
				}
				else
				if (codeSQLCourant.contains((chaineAvecPourcentage = "%"+cChaine)))
				{
					valeur = "'%" + valeurEchappee + "'";
					// Le remplacement porte sur la version avec pourcentage
					cChaine = chaineAvecPourcentage;
				}
				else
				if (codeSQLCourant.contains((chaineAvecPourcentage = cChaine+"%")))
				{
					valeur = "'" + valeurEchappee + "%'";
					// Le remplacement porte sur la version avec pourcentage
					cChaine = chaineAvecPourcentage;
				}
				else
				if (!wdParam.isNumerique())
				{
					if (!isHyperFile())
					{
						boolean rubriqueTrouvee = false;

						// Recherche de la rubrique comparée au paramètre pour formater la valeur
						int optionsPattern = Pattern.DOTALL | Pattern.CASE_INSENSITIVE;
						final String S_OPT = "(\\s*(=|>|<|>=|<=|<>|BETWEEN|BETWEEN\\s.*\\sAND\\s)\\s*";
						String patChamp = StringUtils.format(
								".+[\\s|\\(]([^\\s><=]+?)" +
								S_OPT +
								"%1.*)",
								StringUtils.echapperRegex(cChaine,false));

						Matcher m = Pattern.compile(patChamp,
								optionsPattern).matcher(codeSQLSansChaines);

						if (m.find() && m.groupCount() > 1)
						{
							String chpCourant = m.group(1);
							if (chpCourant!=null)
							{
								// Il faut retourner le champ si c'est une rubrique
								FieldDescription chp = (FieldDescription)WDIndirection.get(chpCourant, WDIndirection.RUBRIQUE);
								if (chp!=null && chp.necessiteConversion())
								{
									valeur = pAccesHF.formatSqlValue(
											chp,
											chp.convertirValeur(wdParam),
											0
											);
									rubriqueTrouvee = true;
								}
							}
						}
						if (!rubriqueTrouvee)
						{
							// La traduction classique pour une chaine
							valeur = "'" + valeurEchappee + "'";
						}
					}
					else
					{
						// Pour le cas d'une clause ORDER BY avec un paramètre au lieu d'un nom de rubrique,
						// on ne doit pas mettre de guillemets pour pas insérer une valeur entre quotes...
						// cf : ORDER BY {aTriRub#3}
						if (!codeSQLCourant.contains("ORDER BY "+cChaine))
						{
							valeur = "'" + valeurEchappee + "'";
						}
					}
				}
				codeSQLCourant = StringUtils.replace(codeSQLCourant, cChaine, valeur);
			}

			cParam++;
		} // Bouclage sur les parametres


		if (!sansParametres)
		{
			// Un paramètre non résolu reste dans le code SQL : erreur
			matcherParamNonResolu = getPatternParamNonResolu().matcher(codeSQLCourant);
			if (matcherParamNonResolu.find()) {
				WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#ERREUR_HF_PARAM_REQUETE"));
			}
		} // !sansParametres
	}

	/**
	 * Analyse de la requête : alias des fichiers, rubriques de la clause SELECT
	 * et clause ORDER BY.
	 *
	 * @param pSQL code SQL de la requête
	 * @param pProfondeur niveau de profondeur de la requête
	 * @param pParamReq valeurs des paramètres de la requête
	 */
	private void parserRequete(String pSQL, int pProfondeur, WDObjet[] pParamReq)
	{
		WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		if (requeteWDR!=null)
		{
			// Les fichiers et leurs alias sont fournis par la requête WDR
			int i = 0;
			while (true)
			{
				String nomFichier = requeteWDR.getNomFichier(i);
				if (StringUtils.isEmpty(nomFichier))
				{
					break;
				}
				String aliasFichier = requeteWDR.getAliasFichier(i);
				DebugAssert.assertNotEmpty(aliasFichier,
						"L'alias du fichier n'a pas \u00e9t\u00e9 renseign\u00e9.");
				String logFichier = StringUtils.normalizeName(StringUtils.cleanName(nomFichier));
				String idAlias = StringUtils.normalizeName(StringUtils.cleanName(aliasFichier));
				aliases.put(idAlias, logFichier);
				i++;
			}
		}
		else
		{
			// Les sous-requêtes sont remplacées par un marqueur suivi d'un alias
			while (true)
			{
				Matcher m = getPatternSousRequete().matcher(pSQL);
				if (!m.find() || m.groupCount() <= 1)
				{
					break;
				}
				String suite = pSQL.substring(m.end(1));
				if (!suite.trim().toUpperCase().startsWith("AS"))
				{
					suite = " AS " + suite;
				}
				pSQL = pSQL.substring(0, m.start(1)) + PLACEHOLDER_CHAMP + suite;
			}
			parseFrom(pSQL);
		}

		if (!isHyperFile())
		{
			for (String logFichier : aliases.values())
			{
				contexte.getFichier(logFichier).ouvrirFichier(null, 3);
			}
			parseSelect(pSQL);
			parseOrderBy(pSQL);
			hasLimit = contientClauseLimit(codeSQLCourant);
		}
	}

	@Override
	public boolean annulerDeclaration()
	{
		boolean retour = isHyperFile() ? annulerDeclarationHF() : true;
		renouvelerParametres();
		raz(true);
		return retour;
	}

	@Override
	protected FichierHF creerInstance(String pNomLogique)
	{
		RequeteHF copie = new RequeteHF(pNomLogique, sansParametres);
		copie.setNomConnexion(nomConnexion);
		copie.setValeurNullSupportee(valeurNullSupportee);
		String codeSQLOriginal;
		if (requeteWDR!=null)
		{
			copie.requeteWDR = requeteWDR;
			codeSQLOriginal = requeteWDR.getCodeSQLOriginal();
		}
		else
		{
			codeSQLOriginal = codeSQLInitial;
		}
		copie.setCodeSQL(codeSQLOriginal);
		return copie;
	}

	/**
	 * Initialisation de la requête HF.
	 *
	 * @param pHConnexion identifiant HF de la connexion associée à la requête
	 * @param pMode niveau de profondeur associé à la requête
	 * @param pParamReq valeurs des paramètres de la requête
	 * @return indicateur de la réussite de l'opération :
	 *         <code>true</code> si réussie, <code>false</code> sinon.
	 */
	public boolean initRequeteHF(long pHConnexion, int pMode, WDObjet[] pParamReq)
	{
		boolean retour = false;

		try
		{
			// Il faut ajouter le fichier sur la session en cours
			hFichierSession = getAccesHF().ajouterFichierSession(getNomLogiqueFichier());

			if (hFichierSession!=-1)
			{
				try
				{
					retour = getAccesHF().executerRequeteSQL(getIdFichierHF(),pHConnexion,pMode,codeSQLCourant);
				}
				catch (WDJNIException e)
				{
					WDHF_Manager.traiterErreurJNI(e,getAccesHF());
				}

				if (!retour)
				{
					WDHF_Manager.traiterErreurHF(getAccesHF());
				}
				else
				{
					updateDescription();
				}

				init = retour;

				renouvelerParametres();
			}
		}
		catch (WDJNIException e)
		{
			WDHF_Manager.traiterErreurJNI(e,getAccesHF());
		}
		return retour;
	}

	/**
	 * Exécution de la requête sans callback.
	 */
	public boolean executer(String pServer,int pProfondeur, WDObjet[] pParamReq, boolean pIsModifier)
		throws WDException
	{
		return executer(pServer,pProfondeur,pParamReq,pIsModifier,null,null);
	}

	/**
	 *
	 * @param pServer <code>String</code> nom de la connexion ("" pour celle du fichier de la requête)
	 * @param pProfondeur <code>int</code> niveau de profondeur de la requête
	 * @param pParamReq <code>WDObjet[]</code> Paramètres de la requête
	 * @param pIsModifier <code>boolean</code> réutiliser l'analyse de la requête déjà initialisée
	 * @param pGenericCallback <code>WDCallback</code> callback d'exécution
	 * @param pGenericCallbackError <code>WDCallback</code> callback d'erreur
	 * @return <code>boolean</code> Réussite de l'exécution
	 * @throws WDException
	 */
	public boolean executer(String pServer, int pProfondeur, WDObjet[] pParamReq,
			boolean pIsModifier,
			WDCallback pGenericCallback, WDCallback pGenericCallbackError)
		throws WDException
	{
		// Initialisation du code SQL avant de lancer les détections et les parsers
		codeSQLCourant = codeSQLInitial;

		int typeRequete = getTypeRequete();

		paramModifie = false;

		boolean isDefaultConnection = pServer.equals("");
		meilleureRubrique = null;
		if (!pIsModifier || !init)
		{
			if (init)
			{
				raz(false); // On ne détruit pas la description si on reutilise la requete
			}

			codeSQLSansChaines = supprimerChaines();

			// Si la connexion n'a pas été précisée, on prend celle du fichier associé
			if (isDefaultConnection)
			{
				FichierHF fichier = trouverFichier(typeRequete,null);
				String nc = (fichier!=null) ? fichier.getConnexion()
						.getString() : "";
				setNomConnexion_Rebond(nc);
			}
			else
			{
				setNomConnexion(pServer);
			}

			// Il faut refaire le parse de la requete...
			if (typeRequete==TYPE_SELECT)
			{
				parserRequete(codeSQLCourant,pProfondeur,pParamReq);
			}
		}

		AccesDonneesHF pAccesHF = getDBAccess();

		/*
		 * Gestion des paramètres de la requête.
		 */
		Map<String, WDObjet> paramsComplet = null;
		if (paramsRequete!=null && paramsRequete.size() > 0)
		{
			int cParam = 0;
			paramsComplet = new LinkedHashMap<String, WDObjet>(paramsRequete.size());
			Iterator<ParametreRequete> it = paramsRequete.values().iterator();
			while (it.hasNext())
			{
				ParametreRequete param = it.next();

				WDObjet valeur = null;
				if (pParamReq!=null && cParam<pParamReq.length && pParamReq[cParam] !=null)
				{
					valeur = pParamReq[cParam];
				}
				else
				if (param.isValeurRenseignee())
				{
					valeur = param.getValeur();
				}
				if (valeur != null && valeur.isValeurNull()) {
					valeur = null;
				}
				paramsComplet.put(param.getNomParametre(),valeur);
				cParam++;
			}
		}
		boolean result = false;

		// Remplacement des paramètres et construction du code SQL si besoin.
		boolean isHyperFile = isHyperFile();
		String nomFichierWDR = (requeteWDR!=null)
				? requeteWDR.getNomFichierWDR()
				: null;

		if (!isHyperFile
				|| StringUtils.isEmpty(nomFichierWDR)
				|| AndroidVersion.getPlateforme()!=TypePlateforme.ANDROID)
		{
			// On construit le code SQL depuis la requête WDR si possible
			String sql1 = null;
			if (requeteWDR!=null)
			{
				sql1 = genererCodeSQL2(pAccesHF,requeteWDR,paramsComplet);
			}

			// Sinon on remplace les parametres directement
			if (StringUtils.isEmpty(sql1))
			{
				if (paramsComplet != null)
				{
					remplacerParametres(pAccesHF, paramsComplet);
				}
			}
			else
			{
				codeSQLCourant = sql1;
			}
		}

		WDHF_Connexion hconn = getConnexionFichier("", true, false);

		if (isHyperFile)
		{
			result = executerHF(
						isDefaultConnection ? 0 : hconn.getHConnexion(),
						pProfondeur,
						typeRequete == TYPE_SELECT,
						(paramsComplet != null) ?
							paramsComplet.values().toArray(new WDObjet[0])
							: null,
						pGenericCallback,
						pGenericCallbackError);
		}
		else
		{
			result = hconn.getDBAccess().executeQuery(codeSQLCourant, false);

			if (!result)
			{
				traiteCodeErreur(hconn,getNomLogiqueFichier());
			}

			// Détacher
			setHTrouve(false);
			setHEndehors(true);

			if (WDHF_Contexte.getInstance().getFichierOuvert(getNomLogiqueFichier())!=null)
			{
				// Fermer le fichier
				fermerFichier();
			}
		}

		renouvelerParametres();

		init = result;
		return result;
	}

	/**
	 * On retourne la rubrique servant de rubrique de parcours : celle de la clause ORDER BY,
	 * sinon celle qui a la plus grande priorité (la première en cas d'égalité).
	 *
	 * @return <code>FieldDescription</code> Meilleure rubrique
	 */
	@Override
	public FieldDescription getBestRub()
	{
		testInitRequete();

		if (meilleureRubrique!=null)
		{
			return meilleureRubrique;
		}

		if (lstRubriques.size()==0)
		{
			WDErreurManager.raiseError(
					ResourceMessages.getErrorMessage("#ERREUR_HF_FICHIER_SANS_RUBRIQUE",
							getNomLogiqueFichier()));
		}

		FieldDescription dr = null;
		int lgMax = 0;
		Iterator it;

		// Avec une requête WDR, la première rubrique de la clause ORDER BY est prise en compte
		RequeteParsee pRequeteWDR = requeteWDR;
		WDDescRequeteWDR.OrderBy lOrderBy = null;
		if (pRequeteWDR!=null)
		{
			WDDescRequeteWDR.Requete racineArbreSQL = ((WDDescRequeteWDR)pRequeteWDR).getRacineArbreSQL();
			if (racineArbreSQL != null)
			{
				lOrderBy = racineArbreSQL.getClause(WDDescRequeteWDR.OrderBy.class);
				if (lOrderBy!=null)
				{
					String nomRubriqueUtilisee = lOrderBy.getNomOuAliasPremierFichier();
					if (!StringUtils.isEmpty(nomRubriqueUtilisee))
					{
						dr = (FieldDescription) getRubriqueByName2(nomRubriqueUtilisee);
					}
				}
			}
			if (dr!=null)
			{
				rubriqueOrderBy = dr;
			}
		}
		if (dr==null)
		{
			// Par défaut, on favorise l'ORDER BY comme rubrique pivot
			dr = rubriqueOrderBy;
		}

		// ORDER BY sur plusieurs rubriques : rubrique interne
		if (isHyperFile()
				&& ((lOrderBy != null && lOrderBy.getNbElement() > 1)
					|| (sequenceRubriques!=null && nbRubriquesSelect > 1)))
		{
			dr = new FieldDescription("__INTERNAL_RUB_ORDER_BY_MULTIPLE__");
			dr.setAttributs(0L);
			dr.setFichier(this);
		}

		if (dr==null)
		{
			// On attribue la rubrique qui a la plus grande priorité pour être la rubrique principale
			it = lstRubriques.values().iterator();
			while (it.hasNext())
			{
				FieldDescription dre1 = (FieldDescription)it.next();

				if (dr==null || dre1.getPriorite() > lgMax)
				{
					lgMax = dre1.getPriorite();
					dr = dre1;
				}
			}
		}

		meilleureRubrique = dr;
		return meilleureRubrique;
	}

	/**
	 * On retourne le code SQL initial associé à la requête.
	 */
	public final String getCodeSQLInitial()
	{
		return codeSQLInitial;
	}

	@Override
	public WDObjet getCopieFichier(boolean pCopierLaData)
	{
		RequeteHF req = (RequeteHF)super.getCopieFichier(pCopierLaData);
		if (aliases!=null)
		{
			req.aliases = (LinkedHashMap<String, String>)aliases.clone();
		}
		if (rubriqueOrderBy!=null)
		{
			req.rubriqueOrderBy = (FieldDescription) (getRubriqueByName2(rubriqueOrderBy.getNom()));
		}
		if (sequenceRubriques!=null)
		{
			req.sequenceRubriques = (ArrayList)sequenceRubriques.clone();
		}
		if (colonnesOrderBy!=null)
		{
			req.colonnesOrderBy = (ArrayList)colonnesOrderBy.clone();
		}
		if (paramsRequete!=null)
		{
			req.paramsRequete = new MapBornee<ParametreRequete>((int)(paramsRequete.size()/.75),.75f,paramsRequete.getTailleMax());
			String nomParam;
			for (Iterator<String> specIt = paramsRequete.keySet().iterator();specIt.hasNext();)
			{
				nomParam = specIt.next();
				req.paramsRequete.put(nomParam,
						paramsRequete.get(nomParam)
							.copierPour(req)
						);
			}
		}
		return req;
	}

	/**
	 * Retourne la syntaxe SQL de la requête utilisée dans une clause FROM.
	 * <p>
	 */
	@Override
	public String getFrom(FieldDescription pRubFocus, boolean pAvecRubrique)
	{
		fromGenere = true;
		String reqFrom = codeSQLCourant;
		if (!hasLimit) {
			// Suppression de la clause ORDER BY de la sous-requête
			reqFrom = retirerOrderBy(reqFrom,true, true);
		}

		return "(" + reqFrom + ") AS " +
		    getNomPhysiqueFichier(false,null);
	}

	/**
	 * Retourne le nom physique du fichier unique de la requête.
	 * <p>
	 * @return {@link String}
	 */
	@Override
	public String getInto()
	{
		if (aliases.size()==0 || aliases.size()>1)
		{
			WDErreurManager.raiseError(
					ResourceMessages.getErrorMessage("#OPERATION_NON_SUPPORTEE"));
		}

		String req = aliases.values().iterator().next().toString();

		FichierHF hf = WDHF_Contexte.getInstance()
				.getFichier(req);

		return hf.getNomPhysiqueFichier(true, null);
	}

	/**
	 * Retourne les paramètres de la requête.
	 *
	 * @return table des paramètres de la requête
	 */
	public MapBornee<ParametreRequete> getLstParamRequete()
	{
		return paramsRequete;
	}

	/**
	 * Retourne le nom physique de la requête.
	 * <p>
	 * @return {@link String} nom physique
	 */
	@Override
	public WDChaine getNomPhysique()
	{
		return new WDChaine(super.getNomPhysiqueFichier(false, null));
	}

	/**
	 * Retourne le nom physique de la requête, calculé à partir de son nom logique.
	 * <p>
	 */
	@Override
	public String getNomPhysiqueFichier(boolean pAvecRub, AccesDonneesHF pAccesHF)
	{
		return NameResolver.formaterNomPhysique(getNomLogiqueFichier(), null);
	}

	/**
	 * Retourne <code>true</code> si une des tables supporte les valeurs NULL
	 */
	@Override
	public WDBooleen getNullSupporte()
	{
		FichierHF hf = null;

		String nomLogique;

		Iterator it = aliases.values().iterator();
		while (it.hasNext())
		{
			nomLogique= it.next().toString();
			hf = WDHF_Contexte.getInstance().getFichier(nomLogique);

			if (hf.getNullSupporte().getBoolean())
			{
				return new WDBooleen(true);
			}
		}

		return new WDBooleen(false);
	}

	/**
	 * Retourne la clause Order By associée à la requête.
	 */
	@Override
	public String getOrderBy(Object[] pChamp, boolean pAvecRubrique)
	{
		if (hasOrderBy)
		{
			// La clause n'est générée qu'une fois la clause FROM générée
			if (fromGenere)
			{
 				// On ré-initialise l'indicateur de génération du from
				fromGenere = false;
				return super.getOrderBy(pChamp, pAvecRubrique);
			}

			return "";
		}

		return super.getOrderBy(pChamp, pAvecRubrique);
	}

	/**
	 * Retourne la description le paramètre dont le nom est passé en paramètre
	 *
	 * @param pNomParam nom du paramètre.
	 * @return paramètre
	 */
	public ParametreRequete getParamByName(String pNomParam)
	{
		ParametreRequete  pr = null;

		if (paramsRequete!=null
				&& paramsRequete.size()>0
				)
		{
			String mNomLogique = StringUtils.normalizeName(StringUtils.cleanName(pNomParam));

			pr = paramsRequete.get(mNomLogique);
		}
		return pr;
	}

	/**
	 * Retourne la séquence des rubriques de tri.
	 */
	@Override
	public Object[] getRubSequence(FieldDescription pRubriqueDeReference)
	{
		if (hasOrderBy) {
		  if (fromGenere==false ||
		      pRubriqueDeReference== rubriqueOrderBy) {
			FieldDescription[] result = new FieldDescription[colonnesOrderBy.size()];
			int i = 0;

			Iterator it = colonnesOrderBy.iterator();
			while (it.hasNext())
			{
				result[i++] = (FieldDescription) getRubriqueByName(it.next().toString());
			}
			return result;
		  }
		}

		return super.getRubSequence(pRubriqueDeReference);
	}

	/**
	 * Retourne la rubrique de la requête dont le nom est passé en paramètre, si toutefois cette rubrique existe.
	 *
	 * @param pNomRub nom de la rubrique à chercher.
	 * @return rubrique trouvée.
	 */
	@Override
	public ChampBase getRubriqueSansCasseNiAccent(String pNomRub)
	{
		ChampBase rub = (FieldDescription) getRubriqueByName(pNomRub);
		if (rub==null)
		{
			// Parametre de requête
			rub = getParamByName(pNomRub);
			if (rub==null)
			{
				WDErreurManager.raiseError(
					ResourceMessages.getErrorMessage("#ERREUR_HF_RUBRIQUE_INCONNUE",
						pNomRub,
						getNomLogiqueFichier()));
			}
		}
		return rub;
	}

	/**
	 * Retourne le nom physique du fichier unique de la requête.
	 * <p>
	 * @return {@link String}
	 */
	@Override
	public String getUpdate()
	{
		return getInto();
	}

	/**
	 * Retourne <code>true</code> si la requête a été initialisée.<br>
	 * Une requête qui a échoué à l'exécution n'est jamais considérée comme initialisée.
	 *
	 * @return indicateur de l'état d'initialisation de la requête : <code>true</code> si la requête est
	 *         initialisée, <code>false</code> sinon.
	 */
	public final boolean isInit()
	{
		return init;
	}


	/**
	 * Indique si un paramètre a été modifié depuis la dernière exécution de la requête.
	 *
	 * @return indicateur de modification : <code>true</code> si un paramètre
	 *         a été modifié, <code>false</code> sinon.
	 */
	public final boolean isModifParamDepuisDerniereExec()
	{
		return paramModifie;
	}

	@Override
	public boolean isRequete()
	{
		return true;
	}

	/**
	 * Ouverture de la requête : la requête est seulement marquée comme ouverte.
	 * <p>
	 * @param pNomFichier nom du fichier logique à ouvrir.
	 * @param pMode mode d'ouverture.
	 * @return <code>true</code>
	 */
	@Override
	public boolean ouvrirFichier(String pNomFichier,int pMode)
	{
		fichierOuvert = true;
		return true;
	}

	/**
	 * Mise à zéro de l'objet.
	 */
	@Override
	public void raz(boolean pRAZVersion)
	{
		super.raz(pRAZVersion);

		codeSQLCourant = codeSQLInitial;
		codeSQLSansChaines = null;
		init = false;
		hasOrderBy = false;
		hasLimit = false;
		orderByClause = "";
		paramModifie = false;

		rubriqueOrderBy = null;
		nbRubriquesSelect = 0;
		fromGenere = false;

		if (aliases!=null)
		{
			aliases.clear();
		}
		if (sequenceRubriques!=null)
		{
			sequenceRubriques.clear();
		}

		if (colonnesOrderBy!=null)
		{
			colonnesOrderBy.clear();
		}
	}

	/**
	 * Libération de l'objet
	 */
	@Override
	public void release()
	{
		super.release();
		codeSQLInitial = null;
		codeSQLCourant = null;

		if (paramsRequete!=null)
		{
			ParametreRequete pr;
			Iterator<ParametreRequete> it = paramsRequete.values().iterator();
			while (it.hasNext())
			{
				pr = it.next();
				if (pr!=null)
				{
					pr.release();
				}
			}
			paramsRequete.clear();
			paramsRequete = null;
		}
		aliases = null;

		sequenceRubriques = null;
		colonnesOrderBy = null;
		requeteWDR = null;
	}

	@Override
	public WDObjet chercherSousElement(String pLogRubrique)
	{
		WDObjet sousElement = super.chercherSousElement(pLogRubrique);
		if (sousElement != null)
		{
			// WDObjet de type rubrique...
			return sousElement;
		}
		else
		if (!sansParametres)
		{
			// WDObjet de paramètre
			ParametreRequete parametre = getParamByName(pLogRubrique);
			if (parametre != null)
			{
				return parametre;
			}
		}

		return null;
	}

	/**
	 * Gestion des paramètres de requêtes au travers de la syntaxe {&lt;nomParamètre&gt;#&lt;positionDansLaRequête&gt;}
	 * Crée le paramètre s'il n'existe pas encore.
	 *
	 * @param nomParam nom du paramètre
	 * @return paramètre de requête
	 */
	public final ParametreRequete createQueryParameter(String nomParam)
	{
		String cle = StringUtils.normalizeName(StringUtils.cleanName(nomParam));
		if (paramsRequete==null)
		{
			paramsRequete = new MapBornee<ParametreRequete>(20);
		}
		else
		{
			// Paramètre déjà enregistré
			if (paramsRequete.containsKey(cle))
			{
				return paramsRequete.get(cle);
			}
		}

		ParametreRequete newParam = new ParametreRequete(nomParam,this);

		paramsRequete.put(cle,newParam);
		return newParam;
	}

	final void marquerParametreModifie()
	{
		if (isInit())
		{
			paramModifie = true;
		}
	}

	/**
	 * Définit le code SQL de la requête : les lignes de commentaire sont retirées
	 * et les paramètres de requête sont recréés.
	 */
	public void setCodeSQL(String pRequete)
	{
		// Détacher la requete WDR si le code SQL a été modifié
		if (requeteWDR!=null
				&& !requeteWDR.getCodeSQLOriginal().equals(pRequete))
		{
			requeteWDR = null;
		}

		// Supprimer les lignes de commentaires
		if (pRequete.indexOf("//") >=0)
		{
			StringBuilder lRequete = new StringBuilder(pRequete.length());
			String[] lignes = StringUtils.split(pRequete);
				for (int i=0;i<lignes.length;i++)
				{
					if (!lignes[i].trim().startsWith("//"))
					{
						if (lRequete.length() > 0)
						{
							lRequete.append("\r\n");
						}
						lRequete.append(lignes[i]);
					}
				}
				codeSQLInitial = lRequete.toString();
		}
		else
		{
			codeSQLInitial = pRequete;
		}

		// Régénération des paramètres de requête
		if (paramsRequete!=null)
		{
			paramsRequete.clear();
		}

		String[] nomsParams = ParseurParametres.extraireNomsParametres(pRequete);

		if (nomsParams.length>0)
		{
			int i=0;
			for (i=0;i<nomsParams.length;i++)
			{
				createQueryParameter(nomsParams[i]);
			}
		}
	}

	@Override
	public void setNomPhysique(String pNomPhysique)
	{
		// On gere le nom du fichier uniquement par le code SQL ou par le ficher WDR
		// Methode inactive
	}

	/**
 	  * Test si la requete est initialisee sinon on prévient l'utilisateur.
	  */
	 public void testInitRequete()
	{
		if (!init)
		{
			WDErreurManager.raiseError(
					ResourceMessages.getErrorMessage("#ERREUR_HF_REQUETE_NON_INITIALISEE",getNomLogiqueFichier()));
		}
	}

	/**
	 * Mettre à jour la description des rubriques de la requête à partir des descriptions
	 * renvoyées par l'accès HF.
	 */
	public final void updateDescription()
	{
		try
		{
			if (WDHF_Contexte.getInstance().getFichierOuvert(getNomLogiqueFichier())!=null)
			{
				lstRubriques.clear();
			}

			DescriptionRubrique[] desc = getAccesHF().getDescriptionsRubriques(hFichierSession);

			String logFich, logRub;

			// Rq Il faut intégrer les descriptions dans le fichier du contexte.
			for (int i = 0; i < desc.length; i++)
			{
				DescriptionRubrique descR = desc[i];
				logFich = descR.getNomFichier();
				logRub = descR.getNomRubrique();

				FichierHF hf;
				FieldDescription dr;
				if ((hf = WDHF_Contexte.getInstance().getFichierSiExiste(logFich)) != null &&
				    (dr = (FieldDescription)(hf.getRubriqueByName2(logRub))) != null)
				{
					FieldDescription newDR = dr.dupliquer();
					newDR.setNomFichier(hf.getNomLogiqueFichier());

					ajouterRubrique(newDR);
				}
				else
				{
					ajouterRubrique(new FieldDescription(logRub, descR.getType()));
				}

			}

			if (!StringUtils.isEmpty(codeSQLCourant))
			{
				parseOrderBy(codeSQLCourant);
			}
		}
		catch(WDJNIException e)
		{
			WDHF_Manager.traiterErreurJNI(e, getAccesHF());
		}
	}
}
