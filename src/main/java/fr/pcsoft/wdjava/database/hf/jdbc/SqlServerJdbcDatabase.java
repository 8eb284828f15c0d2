package fr.pcsoft.wdjava.database.hf.jdbc;

import fr.pcsoft.wdjava.core.StringHelper;
import fr.pcsoft.wdjava.core.application.ErrorDialogs;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.AccesDonneesHF;
import fr.pcsoft.wdjava.database.hf.DatabaseDialect;
import fr.pcsoft.wdjava.database.hf.FichierHF;
import fr.pcsoft.wdjava.database.hf.FieldDescription;
import fr.pcsoft.wdjava.database.hf.requete.parsing.QueryParser;
import fr.pcsoft.wdjava.database.hf.requete.parsing.SqlServerQueryParser;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Extension de la classe <code>JdbcDatabase</code> gérant spécifiquement la base de données <code>SQL Server</code>.
 */
public class SqlServerJdbcDatabase extends JdbcDatabase implements DatabaseDialect {
	/**
	 * Instruction <code>SQL</code> permettant de supprimer une table de la base de données. Cette
	 * instruction est différente de l'instruction par défaut utilisée pour supprimer une table du
	 * fait d'une syntaxe spécifique à cette base de données (<code>%1</code> désigne le nom de la
	 * table et <code>%2</code> désigne le nom de la table prénficé des délimiteurs).
	 */
	private static final String DROP_TABLE_FORMAT = "IF EXISTS (SELECT name FROM sysobjects WHERE name = N'%1' AND xtype = 'U') DROP TABLE %2";

	/**
	 * Méthode permettant de construire l'expression <code>SQL</code> permettant de gérer la
	 * conversion d'une date/heure de la base de données vers un format <code>WLangage</code> et
	 * ainsi de récupérer une chaine de caractères au format souhaité.
	 * 
	 * @param p_sExpression
	 *          l'expression <code>SQL</code> permettant de récupérer le champ de type
	 *          date/heure/date/heure à transformer.
	 * @param p_nFormat
	 *          le format dans lequel le champ doit être transformé.
	 * @return l'expression de conversion de la date/heure.
	 */
	public static String getDateConversion(String p_sExpression,
			int p_nFormat) {
		StringBuffer sbResult = new StringBuffer();
		switch (p_nFormat) {
			case 14 :
				sbResult.append("CONVERT(VARCHAR,");
				sbResult.append(p_sExpression);
				sbResult.append(", 112)");
				break;

			case 11 :
				sbResult.append("REPLACE(CONVERT(VARCHAR,");
				sbResult.append(p_sExpression);
				sbResult.append(", 108),':','')");
				break;

			case 34 :
				sbResult.append("REPLACE(REPLACE(REPLACE(CONVERT(VARCHAR,");
				sbResult.append(p_sExpression);
				sbResult.append(", 120),':',''),'-',''),' ','')");
				break;
		}
		return sbResult.toString();
	}

	public String getDriverClassName() {
		return "com.microsoft.jdbc.sqlserver.SQLServerDriver";
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#connect(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String) */
	@Override
	public boolean connect(String p_sURL,
			String p_sLogin,
			String p_sMotDePasse,
			String p_sNomServeur,
			String p_sDriverClassName) {
		boolean bConnect = super.connect(p_sURL, p_sLogin, p_sMotDePasse, p_sNomServeur, getDriverClassName());
		if (bConnect && this.connection != null) {
			try {
				DatabaseMetaData md = connection.getMetaData();
				if (md.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED)) {
					this.connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
				}
			} catch (SQLException e) {
				ErrorDialogs.showError(new StringBuilder()//
								.append(ResourceMessages.getErrorMessage("#ERREUR_HF_CONNEXION_BASE",
										p_sURL,
										p_sNomServeur))//
								.append("\n"),
						ResourceMessages.getErrorMessage("#ERREUR_HF_MESSAGE_BASE",
								p_sNomServeur,
								String.valueOf(e.getErrorCode()),
								e.getMessage()));
			}
		}
		return bConnect;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#executeStatement(java.lang.String, java.lang.Object[]) */
	@Override
	public boolean executeStatement(String p_sQuery,
			Object[] p_tTabParam) {
		return super.executeStatement(p_sQuery, p_tTabParam);
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#createTableStatements(fr.pcsoft.wdjava.database.hf.FichierHF) */
	@Override
	public String[] createTableStatements(FichierHF p_fichier) {
		ArrayList<String> lstStatements = new ArrayList<String>();
		StringBuffer sbCreateTable = new StringBuffer("CREATE TABLE ");
		sbCreateTable.append(p_fichier.getNomPhysiqueFichier(true, this));
		sbCreateTable.append("(");

		// On récupère toutes les définitions de colonnes (création + index)
		Collection<FieldDescription> lstRubriques = p_fichier.getLstRubriques().values();
		String sIndex;
		for (FieldDescription rubrique : lstRubriques) {
			// Définition de la rubrique
			if (!rubrique.isVirtual()) {
				sbCreateTable.append(getColumnDefinition(p_fichier, rubrique));
				sbCreateTable.append(", ");
			}

			// Index
			sIndex = AccesDonneesHF.getIndexStatement(p_fichier, rubrique);
			if (sIndex != null && !sIndex.equals("")) {
				lstStatements.add(sIndex);
			}
		}

		// On prépare la création de la table (en formatant la requête)
		String sStatement = sbCreateTable.toString().trim();
		if (sStatement.lastIndexOf(',') == sStatement.length() - 1) {
			sStatement = StringHelper.trimChars(sStatement, 1, 0);
		}
		lstStatements.add(0, sStatement + ")");
		lstStatements.trimToSize();

		// On retourne les statements
		String[] result = new String[lstStatements.size()];
		int i = 0;
		for (String sIdx : lstStatements) {
			result[i++] = sIdx;
		}

		return result;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#getQueryParser() */
	@Override
	public QueryParser getQueryParser() {
		return new SqlServerQueryParser(this);
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.DatabaseDialect#getColumnDefinition(fr.pcsoft.wdjava.database.hf.FichierHF, fr.pcsoft.wdjava.database.hf.FieldDescription) */
	@Override
	public String getColumnDefinition(FichierHF p_fichier,
			FieldDescription p_rubrique) {
		StringBuffer sTypes = new StringBuffer("");

		sTypes.append(p_rubrique.getNomPhysiqueRubrique(true, this));
		sTypes.append(" ");

		// On ajoute les informations liées au type de la colonne
		String sTypeRubrique = ")";

		switch (p_rubrique.getType()) {
			case 40 :
			case 29 :
				sTypeRubrique = "text";
				break;

			case 30 :
				sTypeRubrique = "image";
				break;

			case 34 :
			case 14 :
				sTypeRubrique = "datetime";
				break;

			case 35 :
			case 27 :
			case 25 :
				sTypeRubrique = "numeric(19,0)";
				break;

			case 38 :
				sTypeRubrique = "int IDENTITY(1,1)";
				break;

			case 24 :
				sTypeRubrique = "numeric(19,0) IDENTITY(1,1)";
				break;

			case 37 :
				sTypeRubrique = "bit";
				break;

			case 26 :
				sTypeRubrique = "numeric(10,0)";
				break;

			case 5 :
				sTypeRubrique = "numeric(10,0)";
				break;

			case 39 :
			case 2 :
				sTypeRubrique = "varchar(";
				sTypes.append(sTypeRubrique);
				sTypes.append(p_rubrique.getSize());
				sTypeRubrique = ")";
				break;

			case 28 :
				sTypeRubrique = "varbinary(";
				sTypes.append(sTypeRubrique);
				sTypes.append(p_rubrique.getSize());
				sTypeRubrique = ")";
				break;

			case 3 :
				sTypeRubrique = "numeric(5,0)";
				break;

			case 11 :
				sTypeRubrique = "datetime";
				break;

			case 17 :
				sTypeRubrique = "money";
				break;

			case 9 :
				sTypeRubrique = "numeric(5,0)";
				break;

			case 12 :
				sTypeRubrique = "char(1)";
				break;

			case 6 :
				sTypeRubrique = "real";
				break;

			case 4 :
				sTypeRubrique = "numeric(3,0)";
				break;

			case 41 :
			case 7 :
				sTypeRubrique = "float";
				break;

			case 36 :
				sTypeRubrique = "tinyint";
				break;

			default :
				// Type non géré : aucun type SQL n'est ajouté
				sTypeRubrique = "";
				break;
		}
		sTypes.append(sTypeRubrique);

		// Valeur par défaut et contrainte de nullité
		if (p_rubrique.getDefaultValue() != null && !p_rubrique.isDefaultValueIgnored()) {
			sTypes.append(" DEFAULT ");
			sTypes.append(formatSqlValue(p_rubrique, p_rubrique.getDefaultValue(), 0));
		}
		if (!p_rubrique.isNullable() && !p_rubrique.isNullByDefault()) {
			sTypes.append(" NOT NULL");
		}

		return sTypes.toString();
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#getFunctionName(int) */
	@Override
	public String getFunctionName(int p_nIdFonction) {
		switch (p_nIdFonction) {
			case 50 :
			case 51 :
				return "SUBSTRING";

			case 54 :
			case 55 :
				return "LEN";

			default :
				return super.getFunctionName(p_nIdFonction);
		}
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#isAutoIncrement(fr.pcsoft.wdjava.database.hf.FichierHF, fr.pcsoft.wdjava.database.hf.FieldDescription) */
	@Override
	public boolean isAutoIncrement(FichierHF p_fichier,
			FieldDescription p_rubrique) {
		return false;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#getConnectionOption() */
	@Override
	public Object getConnectionOption() {
		return null;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#getErrorCode() */
	@Override
	public int getErrorCode() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#isEmbedded() */
	@Override
	public boolean isEmbedded() {
		return false;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#getProviderName() */
	@Override
	public String getProviderName() {
		return "WinDevJavaJDBC_SQLServer";
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#getMaxValue(fr.pcsoft.wdjava.database.hf.FichierHF, fr.pcsoft.wdjava.database.hf.FieldDescription) */
	@Override
	public long getMaxValue(FichierHF p_fichier,
			FieldDescription p_rubrique) {
		long result = -1;
		Statement statement = null;
		try {
			// Construction de la requête
			StringBuffer sbRequete = new StringBuffer();
			sbRequete.append("SELECT MAX(");
			sbRequete.append(p_rubrique.getNomPhysiqueRubrique(true, this));
			sbRequete.append(") FROM ");
			sbRequete.append(p_fichier.getNomPhysiqueFichier(true, this));

			// Récupération des résultats de requête
			statement = connection.createStatement();
			ResultSet rs = statement.executeQuery(sbRequete.toString());
			result = rs.next() ? rs.getLong(1) : 0L;
		} catch (SQLException e) {
			this.errorCode = e.getErrorCode();
			this.errorMessage = e.getLocalizedMessage();
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					this.errorCode = e.getErrorCode();
					this.errorMessage = e.getLocalizedMessage();
					result = -1;
				}
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#useGeneratedKeys() */
	@Override
	public boolean useGeneratedKeys() {
		return false;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#readDateTimeColumn(fr.pcsoft.wdjava.database.hf.FieldDescription, java.sql.ResultSet, int) */
	@Override
	protected Object readDateTimeColumn(FieldDescription p_rubrique,
			ResultSet p_resultset,
			int p_nCurrentCol) throws SQLException {
		return p_resultset.getTimestamp(p_nCurrentCol);
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.DatabaseDialect#getDropTableStatement(java.lang.String) */
	@Override
	public String getDropTableStatement(String p_sTableName) {
		// On retire les délimiteurs du nom de la table pour le test d'existence
		String sDelimiteur = getIdentifierQuote();
		String sNomTable = p_sTableName;
		if (sDelimiteur != null && !sDelimiteur.equals("")
				&& p_sTableName.startsWith(sDelimiteur)
				&& p_sTableName.endsWith(sDelimiteur) && p_sTableName.length() > 1) {
			sNomTable = StringHelper.trimChars(p_sTableName, 1, 1);
		}
		return StringUtils.format(DROP_TABLE_FORMAT,
				sNomTable,
				p_sTableName);
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.DatabaseDialect#getIdentityInsertStatement(java.lang.String, java.lang.String) */
	@Override
	public String getIdentityInsertStatement(String p_sStatement,
			String p_sTableName) {
		StringBuffer sbStatement = new StringBuffer("SET IDENTITY_INSERT ");
		sbStatement.append(p_sTableName);
		sbStatement.append(" ON ");
		sbStatement.append(p_sStatement);
		sbStatement.append(" SET IDENTITY_INSERT ");
		sbStatement.append(p_sTableName);
		sbStatement.append(" OFF");
		return sbStatement.toString();
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#getSelectStatement(java.lang.String, java.lang.String, java.lang.String, java.lang.String, int) */
	@Override
	public String getSelectStatement(String p_sSelectClause,
			String p_sFromClause,
			String p_sWhereClause,
			String p_sGroupByClause,
			int p_nRowCount) {
		StringBuffer sbQuery = new StringBuffer("");
		if (p_nRowCount > -1) {
			sbQuery.append("SELECT TOP ");
			sbQuery.append(p_nRowCount);
		} else {
			sbQuery.append("SELECT");
		}
		sbQuery.append(p_sSelectClause);
		sbQuery.append(" FROM ");
		sbQuery.append(p_sFromClause);
		sbQuery.append(p_sWhereClause);
		sbQuery.append(p_sGroupByClause);
		return sbQuery.toString();
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#getSelectWithLimit(java.lang.String, java.lang.String, java.lang.String, java.lang.String, long, long, java.lang.String, boolean) */
	@Override
	public String getSelectWithLimit(String p_sSelectClause,
			String p_sFromClause,
			String p_sWhereClause,
			String p_sGroupByClause,
			long p_nStartingRow,
			long p_nMaxRows,
			String p_sOrderByClause,
			boolean p_bCalcFoundRows) {
		String sQuery = "";
		if (p_nStartingRow == 0) {
			sQuery = getSelectStatement(p_sSelectClause, p_sFromClause, p_sWhereClause, p_sGroupByClause, (int) p_nMaxRows) + p_sOrderByClause;
		}
		return sQuery;
	}
}
