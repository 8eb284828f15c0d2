package fr.pcsoft.wdjava.database.hf.sqlexec;

/**
 * Interface fournissant l'ensemble des méthodes permettant de manipuler une
 * connexion à une base de données.
 */
public interface SqlConnection
{
	/**
	 * Retourne la liste des champs d'une table de la base de données
	 * connectée.
	 * 
	 * @param nomTable
	 *            nom de la table.
	 * @param detailed
	 *            si true le descriptif de l'élément est "détaillé".
	 * @return la liste des champs.
	 */
	String getColumns(String nomTable,boolean detailed);

	/**
	 * Indique si la connexion est réalisée à la base de données.
	 * 
	 * @return si true la connexion est active.
	 */
	boolean isConnected();

	/**
	 * Retourne le numéro affecté à la connexion.
	 * 
	 * @return l'identifiant unique de la connexion.
	 */
	int getConnectionId();

	/**
	 * Met à jour les valeurs des variables SQL (<code>MesErreur</code>,
	 * <code>Erreur</code>, <code>Base</code> et <code>Connexion</code>).
	 */
	void updateSystemVariables();

	void close();

	/**
	 * Retourne le format des colonnes de la base de données.
	 * 
	 * @return le format sous forme de chaîne de texte.
	 */
	String getColumnFormat();

	void setConnectionId(int id);

	void setError(int errorCode,String errorMessage);

	/**
	 * Exécute une requête SQL sur la connexion ouverte.
	 * <p>
	 * @param request l'objet représentant la requête à exécuter.
	 * @return indique si l'exécution de la requête est correctement exécutée.
	 */
	boolean execute(SqlRequest request);

	/*
	 	* Fonction de création d'une requête.
		* <p>
		* @param name nom de la requête.
		* @param sql code SQL correspondant à la requête.
		* @return l'objet représentant la requête ouverte.
	*/
	SqlRequest createRequest(String name, String sql);

	/**
	 * Suppression de la connexion.
	 */
	void release();
	
	/**
	 * Retourne la liste des tables d'une base de données.
	 * 
	 * @param detailed si true le descriptif de l'élément est "détaillé".
	 * @param noSysTable si true les tables système sont exclues.
	 * @return la liste des tables de la base de données.
	 */
	String listTables(boolean detailed, boolean noSysTable);

}
