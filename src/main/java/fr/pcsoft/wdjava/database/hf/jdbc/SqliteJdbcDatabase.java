package fr.pcsoft.wdjava.database.hf.jdbc;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.DatabaseDialect;
import fr.pcsoft.wdjava.database.hf.FichierHF;
import fr.pcsoft.wdjava.database.hf.FieldDescription;
import database.sqlite.SqliteHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Extension de la classe <code>JdbcDatabase</code> gérant spécifiquement la base de données
 * <code>Sqlite 3</code>.
 * 
 */
public class SqliteJdbcDatabase extends JdbcDatabase implements DatabaseDialect {
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#connect(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String) */
	@Override
	public boolean connect(String p_sURL,
			String p_sLogin,
			String p_sMotDePasse,
			String p_sNomBase,
			String p_sDriverClassName) {
		// L'url contient :
		// Soit le chemin du fichier
		// Soit une URL JDBC complète
		//
		// Sans extension, le nom de la base reçoit .db
		// S'il n'est pas renseigné on utilise le nom de l'appli
		if (p_sURL.equals("")) {
			// On utilise le nom de la base attendu
			if (p_sNomBase.equals("")) {
				// On utilise le non de l'appli
				p_sNomBase = AppContext.getInstance().getApplicationName() + ".db";
			}

			if (p_sNomBase.indexOf('.') == -1) {
				p_sNomBase = p_sNomBase + ".db";
			}

			p_sURL = "jdbc:sqlite:" + p_sNomBase;
		} else {
			String sProcolAtt = StringUtils.normalize(p_sURL);
			if (!sProcolAtt.startsWith("jdbc:")) {
				p_sURL = "jdbc:sqlite:" + p_sURL;
			}
		}

		return super.connect(p_sURL, p_sLogin, p_sMotDePasse, p_sNomBase, "org.sqlite.JDBC");
	}

	/* (non-Javadoc)
	 * @see JdbcDatabase#createTableStatements(FichierHF) */
	@Override
	public String[] createTableStatements(FichierHF p_fichier) {
		return SqliteHelper.createTableStatements(p_fichier);
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.DatabaseDialect#getColumnDefinition(fr.pcsoft.wdjava.database.hf.FichierHF, fr.pcsoft.wdjava.database.hf.FieldDescription) */
	@Override
	public String getColumnDefinition(FichierHF p_fichier,
			FieldDescription p_rubrique) {
		return SqliteHelper.getColumnDefinition(p_fichier, p_rubrique);
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#getFunctionName(int) */
	@Override
	public String getFunctionName(int p_nIdFonction) {
		switch (p_nIdFonction) {
			case 42 :
			case 44 :
				return "SUBSTR";
		}

		return super.getFunctionName(p_nIdFonction);
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#isAutoIncrement(fr.pcsoft.wdjava.database.hf.FichierHF, fr.pcsoft.wdjava.database.hf.FieldDescription) */
	@Override
	public boolean isAutoIncrement(FichierHF p_fichier,
			FieldDescription p_rubrique) {
		boolean result = false;
		// Construction de la requête
		StringBuffer sbRequete = new StringBuffer();
		sbRequete.append("SELECT ");
		sbRequete.append(p_rubrique.getNomPhysiqueRubrique(true, this));
		sbRequete.append(" FROM ");
		sbRequete.append(p_fichier.getNomPhysiqueFichier(true, this));
		sbRequete.append(" LIMIT 0");

		// Récupération des résultats de requête
		Statement statement = null;
		try {
			statement = connection.createStatement();
			ResultSet rs = statement.executeQuery(sbRequete.toString());

			// On récupère la méta data
			result = rs.getMetaData().isAutoIncrement(1);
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
				}
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#getErrorCode() */
	@Override
	public int getErrorCode() {
		return this.errorCode;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#isEmbedded() */
	@Override
	public boolean isEmbedded() {
		return true;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#getProviderName() */
	@Override
	public String getProviderName() {
		return "WinDevJavaJDBC_SQLite";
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
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#useBinaryStreams() */
	@Override
	public boolean useBinaryStreams() {
		return false;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#useGeneratedKeys() */
	@Override
	public boolean useGeneratedKeys() {
		return false;
	}

	/* (non-Javadoc)
	 * @see JdbcDatabase#extractErrorCode(java.sql.SQLException) */
	@Override
	protected int extractErrorCode(SQLException p_exception) {
		String sErreur = StringUtils.normalize(p_exception.getMessage());
		if (sErreur.startsWith("no such table")) {
			return 70018;
		} else if (sErreur.indexOf("must be unique") >= 0) {
			return 1;
		}
		return 99;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#convertValue(java.lang.Object, int) */
	@Override
	public Object convertValue(Object p_oValue,
			int p_nType) {
		return SqliteHelper.convertValue(p_oValue, p_nType);
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.DatabaseDialect#getDropTableStatement(java.lang.String) */
	@Override
	public String getDropTableStatement(String p_sTableName) {
		return SqliteHelper.getDropTableStatement(p_sTableName);
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.database.hf.jdbc.JdbcDatabase#getSelectStatement(java.lang.String, java.lang.String, java.lang.String, java.lang.String, int) */
	@Override
	public String getSelectStatement(String p_sTableName,
			String p_sWhereClause,
			String p_sOrderBy,
			String p_sGroupBy,
			int p_nRowCount) {
		return SqliteHelper.getSelectStatement(p_sTableName, p_sWhereClause, p_sOrderBy, p_sGroupBy, p_nRowCount);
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
		return SqliteHelper.getSelectWithLimit(p_sSelectClause,
				p_sFromClause,
				p_sWhereClause,
				p_sGroupByClause,
				p_nStartingRow,
				p_nMaxRows,
				p_sOrderByClause,
				p_bCalcFoundRows);
	}
}
