package fr.pcsoft.wdjava.file;

import android.os.Environment;

import java.io.File;
import java.net.URLConnection;

/**
 * Utilitaires sur les fichiers multimédia (images, vidéos) et la galerie de l'appareil.
 */
public class MediaFileUtils
{
	/**
	 * @return vrai si le fichier est déjà dans un répertoire public de la galerie (Pictures, Movies, DCIM)
	 */
	public static boolean isInGallery(File p_fichier)
	{
		String l_sChemin = p_fichier.getAbsolutePath();
		for (String l_sType : new String[] {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DCIM})
		{
			String l_sGalerie = Environment.getExternalStoragePublicDirectory(l_sType).getAbsolutePath() + File.separator;
			if (l_sChemin.startsWith(l_sGalerie))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @return le type MIME du fichier d'après son extension ("" s'il est inconnu)
	 */
	public static String getMimeType(File p_fichier)
	{
		String l_sType = URLConnection.guessContentTypeFromName(p_fichier.getName());
		return l_sType != null ? l_sType : "";
	}
}
