package fr.pcsoft.wdjava.database.hf.sqlexec;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur d'une fonction SQL* (connexion, exécution d'une requête, lecture de la réponse du serveur).
 */
public class SqlException extends WDBaseException
{
	public SqlException(String strMessage)
	{
		super(strMessage);
	}

	public SqlException(String strMessage, String strMessageSysteme)
	{
		super(strMessage, strMessageSysteme);
	}
}
