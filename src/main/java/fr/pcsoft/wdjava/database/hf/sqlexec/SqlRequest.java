package fr.pcsoft.wdjava.database.hf.sqlexec;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Interface a implémenter pour la manipulation des requêtes SQL.
 */
public interface SqlRequest
{
	/*
	 * Permet de clôturer la requête.
	 */
	void release();

	/* 
	 * Retourne la valeur de l'élément dont l'indice est indiqué.
	 * <p>
	 * @return objet contenant la valeur de l'élément.
	 */
	WDObjet getValue(int columnIndexOr0Based);

	/* 
	 * Retourne le contenu de la requête sous forme de chaîne de texte.
	 */
	String getValueAsString(boolean sousChaineTrimmee);

	/* 
	 * Définit les paramètres de la requête.
	 */
	void setParameters(WDObjet... param);

	/*
	 * Retourne le nom associé à la requête.
	 * <p>
	 * @return nom de la requête.
	 */
	String getName();

	/*
	 * Retourne la connexion utilisée pour la requête.
	 * <p>
	 * @return l'objet correspond à la connexion à utiliser pour la requête.
	 */
	SqlConnection getConnection();

	/*
	 * Retourne l'ordre SQL associé à la requête.
	 * <p>
	 * @return une chaîne de texte contenant l'ordre SQL.
	 */
	String getSql();

	/*
	 * Retourne le numéro associé à la requête.
	 */
	int getRequestId();

	/*
	 * Retourne si la requête est ouverte.
	 * <p>
	 * @return si true la requête est ouverte.
	 */
	boolean isOpen();

	/*
	 * Indique si la requête est vide
	 * <p>
	 * @return si true la requête est vide.
	 */
	boolean isEmpty();

	/* 
	 * Retourne si la valeur de l'élément dont l'indice est indiqué est nulle.
	 * <p>
	 * @return si true la valeur de l'élément spécifié est <code>null</code>.
	 */
	boolean isNull(int columnIndexOr0Based);

	/* 
	 * Reinitialise la requête
	 */
	void reset();

	/*
	 * Définit le numéro associé à la requête.
	 */
	void setRequestId(int id);

	/*
	 * Indique si le parcours des éléments de la requête est fini.
	 */
	boolean isEof();

	/*
	* Indique si la requête a été correctement exécutée.
	* <p>
	* @return si true la requête a été correctement exécutée.
	*/
	boolean isExecuted();

	/*
	* Méthode de déclenchement d'annulation d'une requête.
	*/
	void cancel();

	/*
	 * Positionne le code et le message d'erreur de la requête.
	 */
	void setError(int code, String message);

	/*
	 * Indique si la requête a un résultat.
	 */
	boolean hasResult();
}
