package fr.pcsoft.wdjava.database.hf.requete.parsing;

import fr.pcsoft.wdjava.database.hf.jdbc.SqlServerJdbcDatabase;

/**
 * Analyseur des requêtes pour SQL Server.
 */
public class SqlServerQueryParser extends QueryParser
{
	public SqlServerQueryParser(SqlServerJdbcDatabase acces)
	{
		super(acces);
	}
}
