package fr.pcsoft.wdjava.database.hf;

/**
 * Rubrique d'une source de données (fichier ou requête).
 */
public interface Rubrique
{
	boolean isTableau();

	String getNom();
}
