package fr.pcsoft.wdjava.core.utils;

import android.net.Uri;

import java.io.File;

/**
 * Utilitaires d'échange avec les autres applications.
 */
public class WDAppUtils
{
	/**
	 * @return l'URI désignant le fichier local
	 */
	public static Uri getUriForFile(File p_fichier)
	{
		return Uri.fromFile(p_fichier);
	}
}
