package fr.pcsoft.wdjava.core.cache;

/**
 * Interface pour une zone mémoire de cache.
 * 
 */
public interface Cache<C,V>
{
	/**
	 * Enregistre une valeur pour la clé associée. Cette méthode supprime la valeur 
	 * précédemment enregistrée pour cette clé, si elle existe, et retourne l'ancienne valeur.
	 * 
	 * @param cle
	 *           Clé associée à la valeur à enregistrer
	 * @param value
	 *           Valeur à enregistrer
	 * @return Retourne l'ancienne valeur associée à cette clé (ou null si aucune valeur n'était
	 *            enregistrée).
	 */
	public V put( C cle, V value );

	/**
	 * Retourne l'objet stocké pour la clé transmise en paramètre ou null.
	 * @param cle
	 *    Clé de l'objet souhaité
	 * @return Retourne l'objet associé à la clé ou null.
	 */
	public V get( C cle );

	/**
	 * Supprime l'ensemble des objets du cache, sa taille passe alors à zéro.
	 */
	public void clear();

	/**
	 * Supprime l'objet associé à la clé transmise en paramètre. L'objet retourné est l'objet 
	 * supprimé ou null.
	 * @param cle
	 *    Clé de l'objet à supprimer
	 * @return Retourne l'objet associé à la clé ou null.
	 */
	public V remove( C cle );
}
