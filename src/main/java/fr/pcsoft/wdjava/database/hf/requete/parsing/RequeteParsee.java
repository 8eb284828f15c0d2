package fr.pcsoft.wdjava.database.hf.requete.parsing;

/**
 * Requête du projet décrite par son fichier .WDR : nom, code SQL, fichiers et leurs alias.
 */
public interface RequeteParsee
{
	String getNomLogique();

	String getCodeSQLOriginal();

	String getNomFichierWDR();

	/**
	 * Nom du fichier d'indice donné, <code>null</code> ou "" après le dernier.
	 */
	String getNomFichier(int indice);

	String getAliasFichier(int indice);
}
