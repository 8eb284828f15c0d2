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

	/**
	 * Complète un chemin de répertoire par un séparateur final.
	 *
	 * @param p_sChemin chemin du répertoire
	 * @return le chemin normalisé terminé par '/'
	 */
	public static String completeDirectoryPath(final String p_sChemin)
	{
		String sChemin = normalizePath(p_sChemin);
		return sChemin.endsWith("/") ? sChemin : sChemin + "/";
	}

	/**
	 * Chemin d'un répertoire (ou adresse d'un dossier) sans séparateur final.
	 *
	 * @param p_sChemin chemin du répertoire
	 * @return le chemin normalisé sans '/' final
	 */
	public static String toFolderPath(final String p_sChemin)
	{
		String sChemin = normalizePath(p_sChemin);
		return sChemin.endsWith("/") ? sChemin.substring(0, sChemin.length() - 1) : sChemin;
	}

	/**
	 * Extrait des parties d'un chemin.
	 *
	 * @param p_sChemin chemin complet
	 * @param p_nParties combinaison des parties voulues : 2 (répertoire, avec son séparateur final),
	 *                   4 (nom du fichier sans extension), 8 (extension, avec son point) ; 12 donne le nom du fichier
	 * @return les parties demandées mises bout à bout
	 */
	public static String extractPathPart(final String p_sChemin, final int p_nParties)
	{
		String sChemin = normalizePath(p_sChemin);
		int nSeparateur = sChemin.lastIndexOf('/');
		String sRepertoire = sChemin.substring(0, nSeparateur + 1);
		String sFichier = sChemin.substring(nSeparateur + 1);
		int nPoint = sFichier.lastIndexOf('.');
		String sNom = nPoint >= 0 ? sFichier.substring(0, nPoint) : sFichier;
		String sExtension = nPoint >= 0 ? sFichier.substring(nPoint) : "";

		StringBuilder sb = new StringBuilder();
		if ((p_nParties & 2) != 0)
		{
			sb.append(sRepertoire);
		}
		if ((p_nParties & 4) != 0)
		{
			sb.append(sNom);
		}
		if ((p_nParties & 8) != 0)
		{
			sb.append(sExtension);
		}
		return sb.toString();
	}

	/**
	 * Contenu d'un fichier.
	 *
	 * @param p_sChemin chemin absolu ou relatif du fichier
	 * @param p_sOptions inutilisé
	 * @throws ResourceException si le fichier ne peut pas être lu
	 */
	public static byte[] readBytes(final String p_sChemin, final String p_sOptions) throws ResourceException
	{
		File fichier = resolveFile(p_sChemin);
		try
		{
			return java.nio.file.Files.readAllBytes(fichier.toPath());
		}
		catch (java.io.IOException | java.nio.file.InvalidPathException e)
		{
			throw new ResourceException("Impossible de lire le fichier " + fichier.getPath(), String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Crée un fichier temporaire.
	 *
	 * @param p_sPrefixe début du nom du fichier (complété par "tmp" s'il a moins de 3 caractères)
	 * @param p_sSuffixe fin du nom du fichier
	 * @param p_repertoire répertoire du fichier (<code>null</code> : répertoire de cache de l'application)
	 */
	public static File createTempFile(final String p_sPrefixe, final String p_sSuffixe, final File p_repertoire) throws java.io.IOException
	{
		return File.createTempFile(p_sPrefixe.length() < 3 ? p_sPrefixe + "tmp" : p_sPrefixe, p_sSuffixe, p_repertoire != null ? p_repertoire : AppContext.getInstance().getCacheDir());
	}

	/**
	 * Crée le répertoire parent du fichier s'il n'existe pas.
	 *
	 * @return le fichier
	 */
	public static File ensureDirectory(final File p_fichier)
	{
		File repertoire = p_fichier.getParentFile();
		if (repertoire != null && !repertoire.exists())
		{
			repertoire.mkdirs();
		}
		return p_fichier;
	}

	/**
	 * Supprime un fichier (un chemin relatif part du répertoire en cours) ; un fichier absent n'est pas une erreur.
	 *
	 * @param p_nOptions inutilisé
	 * @throws ResourceException si le fichier existe et ne peut pas être supprimé
	 */
	public static void deleteFile(final String p_sChemin, final int p_nOptions) throws ResourceException
	{
		File fichier = resolveFile(p_sChemin);
		if (fichier.exists() && !fichier.delete())
		{
			throw new ResourceException("Impossible de supprimer le fichier " + fichier.getPath());
		}
	}

	/**
	 * Crée un fichier vide (un chemin relatif part du répertoire en cours).
	 *
	 * @param p_sChemin chemin du fichier
	 * @param p_bErreurSiExiste erreur si le fichier existe déjà, sinon il est conservé
	 * @throws ResourceException si le fichier ne peut pas être créé
	 */
	public static File createNewFile(final String p_sChemin, final boolean p_bErreurSiExiste) throws ResourceException
	{
		File fichier = ensureDirectory(resolveFile(p_sChemin));
		try
		{
			if (!fichier.createNewFile() && p_bErreurSiExiste)
			{
				throw new ResourceException("Le fichier " + fichier.getPath() + " existe déjà");
			}
		}
		catch (java.io.IOException e)
		{
			throw new ResourceException("Impossible de créer le fichier " + fichier.getPath(), String.valueOf(e.getMessage()));
		}
		return fichier;
	}
}
