package database.sqlite;

import fr.pcsoft.wdjava.database.hf.AccesDonneesHF;
import fr.pcsoft.wdjava.database.hf.FichierHF;
import fr.pcsoft.wdjava.database.hf.FieldDescription;

import java.util.ArrayList;

/**
 * Syntaxe SQL de SQLite, commune à l'accès Android et à l'accès JDBC.
 */
public class SqliteHelper
{
	/**
	 * Instructions de création d'une table d'après la description du fichier : la table puis ses index.
	 */
	public static String[] createTableStatements(FichierHF fichier)
	{
		ArrayList<String> instructions = new ArrayList<String>();
		StringBuilder sb = new StringBuilder("CREATE TABLE ").append(fichier.getNomPhysiqueFichier(true, null)).append(" (");
		boolean premiere = true;
		for (FieldDescription rubrique : fichier.getLstRubriques().values())
		{
			if (!rubrique.isVirtual())
			{
				if (!premiere)
					sb.append(", ");
				sb.append(getColumnDefinition(fichier, rubrique));
				premiere = false;
			}
			String index = AccesDonneesHF.getIndexStatement(fichier, rubrique);
			if (index != null)
				instructions.add(index);
		}
		instructions.add(0, sb.append(")").toString());
		return instructions.toArray(new String[instructions.size()]);
	}

	/**
	 * Définition SQLite d'une colonne : nom, type, valeur par défaut et nullité.
	 */
	public static String getColumnDefinition(FichierHF fichier, FieldDescription rubrique)
	{
		StringBuilder sb = new StringBuilder(rubrique.getNomPhysiqueRubrique(true, null)).append(' ');
		switch (rubrique.getType())
		{
			case 24:
			case 38:
				return sb.append("INTEGER PRIMARY KEY AUTOINCREMENT").toString();
			case 3:
			case 4:
			case 5:
			case 9:
			case 25:
			case 26:
			case 27:
			case 35:
			case 36:
			case 37:
				sb.append("INTEGER");
				break;
			case 6:
			case 7:
			case 17:
			case 41:
				sb.append("REAL");
				break;
			case 28:
			case 30:
				sb.append("BLOB");
				break;
			default:
				sb.append("TEXT");
				break;
		}
		if (rubrique.getDefaultValue() != null && !rubrique.isDefaultValueIgnored())
		{
			String valeur = rubrique.getDefaultValue().toString();
			sb.append(" DEFAULT ").append(rubrique.isTypeNumerique() ? valeur : formatString(valeur));
		}
		if (!rubrique.isNullable() && !rubrique.isNullByDefault())
			sb.append(" NOT NULL");
		return sb.toString();
	}

	public static String getDropTableStatement(String nomTable)
	{
		return "DROP TABLE IF EXISTS " + nomTable;
	}

	/**
	 * Requête SELECT : clauses SELECT (précédée d'un espace), FROM, WHERE, GROUP BY et nombre de lignes (-1 : toutes).
	 */
	public static String getSelectStatement(String select, String from, String where, String groupBy, int nbLignes)
	{
		return "SELECT" + select + " FROM " + from + where + groupBy + (nbLignes > -1 ? " LIMIT " + nbLignes : "");
	}

	public static String getSelectWithLimit(String select, String from, String where, String groupBy,
			long premiereLigne, long nbLignes, String orderBy, boolean calculerTotal)
	{
		return "SELECT" + select + " FROM " + from + where + groupBy + orderBy + " LIMIT " + nbLignes + " OFFSET " + premiereLigne;
	}

	/**
	 * Valeur lue dans la base, dans le type de la rubrique : les dates et heures sont gardées en texte.
	 */
	public static Object convertValue(Object valeur, int type)
	{
		switch (type)
		{
			case 11:
			case 14:
			case 34:
				return valeur == null ? null : valeur.toString();
			default:
				return valeur;
		}
	}

	public static String formatString(String chaine)
	{
		return "'" + chaine.replace("'", "''") + "'";
	}
}
