package fr.pcsoft.wdjava.database.hf;

/**
 * Syntaxe SQL propre à une base : définition des colonnes, suppression de table, insertion d'identifiants.
 */
public interface DatabaseDialect
{
	String getColumnDefinition(FichierHF fichier, FieldDescription rubrique);

	String getDropTableStatement(String nomTable);

	default String getIdentityInsertStatement(String requete, String nomTable)
	{
		return requete;
	}
}
