package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.application.AppContext;

import java.io.File;

/**
 * Utilitaires de manipulation des chemins et des fichiers.
 */
public class FileUtils
{
	/**
	 * Normalise un chemin : les séparateurs '\' (chemins saisis sous Windows) deviennent '/'.
	 *
	 * @param p_sChemin chemin à normaliser
	 * @return le chemin normalisé ("" pour <code>null</code>)
	 */
	public static String normalizePath(final String p_sChemin)
	{
		return p_sChemin == null ? "" : p_sChemin.replace('\\', '/');
	}

	/**
	 * Renvoie le fichier désigné par un chemin : un chemin relatif part du répertoire en cours de l'application.
	 *
	 * @param p_sChemin chemin absolu ou relatif
	 * @return le fichier
	 */
	public static File resolveFile(final String p_sChemin)
	{
		File fichier = new File(normalizePath(p_sChemin));
		if (!fichier.isAbsolute())
		{
			fichier = new File(getRepertoireEnCours(), fichier.getPath());
		}
		return fichier;
	}

	/**
	 * @return le répertoire en cours de l'application : son répertoire de fichiers privés
	 */
	public static File getRepertoireEnCours()
	{
		return AppContext.getInstance().getFilesDir();
	}
}
