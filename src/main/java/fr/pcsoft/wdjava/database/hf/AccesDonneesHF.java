package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Accès à une base de données autre qu'HyperFile (SQLite, base JDBC) : exécution des requêtes,
 * lecture des résultats, transactions et syntaxe SQL propre à la base.
 */
public abstract class AccesDonneesHF
{
	/**
	 * Code et message de la dernière erreur de la base.
	 */
	protected int errorCode = 0;
	protected String errorMessage = "";

	/**
	 * Nom de la base (ou du serveur) de la connexion.
	 */
	protected String serverName = "";

	/**
	 * Délimiteur des noms de table et de colonne.
	 */
	protected String identifierQuote = null;

	public abstract boolean executeUpdate(String sql, int typeAction);

	public abstract boolean executePreparedUpdate(String sql, int typeAction, Object[] parametres);

	public abstract boolean connect(String serveur, String login, String motDePasse, String base, String options);

	public abstract boolean executeQuery(String sql, boolean retourneDonnees);

	public abstract boolean executePreparedQuery(String sql, Object[] parametres);

	public abstract boolean executeUpdates(String[] requetes);

	public abstract Object[] fetchRow(Object[] descriptionColonnes, int nbColonnes, int nbLignesSaut);

	public abstract int fetchAllRows(FichierHF fichier, ResultBuffer buffer);

	public abstract String[] createTableStatements(FichierHF fichier);

	public abstract String getColumnDefinition(FichierHF fichier, FieldDescription rubrique);

	public abstract boolean isAutoIncrement(FichierHF fichier, FieldDescription rubrique);

	public abstract boolean beginTransaction();

	public abstract boolean commit();

	public abstract boolean rollback();

	public abstract boolean disconnect();

	public abstract void closeConnection();

	public abstract Object getLastInsertedId();

	public abstract boolean isConnected();

	public abstract boolean isConnectionOpen();

	public abstract int getErrorCode();

	public abstract boolean isEmbedded();

	public abstract boolean isJdbcDatabase();

	public abstract String getProviderName();

	public abstract String getIdentifierQuote();

	public abstract String getEscapeClause();

	public abstract long getMaxValue(FichierHF fichier, FieldDescription rubrique);

	public abstract Integer readInteger(int colonne, boolean fermer);

	public abstract Object convertValue(Object valeur, int type);

	public abstract String mapColumnType(String type, String nomColonne);

	public abstract String getSelectStatement(String select, String from, String where, String groupBy, int nbLignes);

	public abstract String getSelectWithLimit(String select, String from, String where, String groupBy,
			long premiereLigne, long nbLignes, String orderBy, boolean calculerTotal);

	/**
	 * Nom SQL d'une fonction de la base d'après son identifiant.
	 */
	public String getFunctionName(int codeFonction)
	{
		switch (codeFonction)
		{
			case 97:
				return "CURRENT_TIMESTAMP";
			case 42:
			case 44:
			case 50:
			case 51:
				return "SUBSTRING";
			case 54:
			case 55:
				return "LENGTH";
			default:
				return "";
		}
	}

	public int getLoadedRowCount()
	{
		return 0;
	}

	/**
	 * Chaîne littérale SQL : entre quotes, les quotes doublées.
	 */
	public String formatString(String chaine)
	{
		return "'" + chaine.replace("'", "''") + "'";
	}

	/**
	 * Valeur littérale SQL d'une rubrique selon son type.
	 */
	public String formatSqlValue(FieldDescription rubrique, Object valeur, int options)
	{
		if (valeur == null)
			return "NULL";
		if (valeur instanceof WDObjet)
			valeur = ((WDObjet) valeur).isValeurNull() ? null : ((WDObjet) valeur).getString();
		if (valeur == null)
			return "NULL";
		return rubrique.isTypeNumerique() ? valeur.toString() : formatString(valeur.toString());
	}

	/**
	 * Instruction de création de l'index d'une rubrique clé (<code>null</code> pour une rubrique non clé).
	 */
	public static String getIndexStatement(FichierHF fichier, FieldDescription rubrique)
	{
		if (!rubrique.isCle() || rubrique.isVirtual())
			return null;
		String nomFichier = fichier.getNomPhysiqueFichier(false, null);
		String nomRubrique = rubrique.getNomPhysiqueRubrique(false, null);
		return "CREATE " + (rubrique.isCleUnique() ? "UNIQUE " : "") + "INDEX " + "IDX_" + nomFichier + "_" + nomRubrique
				+ " ON " + nomFichier + " (" + nomRubrique + ")";
	}

	public final void clearError()
	{
		errorCode = 0;
		errorMessage = "";
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void release()
	{
		clearError();
	}
}
