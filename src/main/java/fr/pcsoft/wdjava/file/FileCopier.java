package fr.pcsoft.wdjava.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copie d'un fichier, dont l'avancement est suivi par un écouteur.
 */
public class FileCopier
{
	/**
	 * Écouteur de copie : informé après chaque bloc copié (sans effet par défaut).
	 */
	public static class CopyListener
	{
		public void onProgress(long p_nCopie, long p_nTotal)
		{
		}
	}

	/**
	 * Copie le fichier source dans le fichier destination (écrasé).
	 */
	public static void copy(File p_source, File p_destination, CopyListener p_ecouteur) throws IOException
	{
		long l_nTotal = p_source.length();
		long l_nCopie = 0;
		try (InputStream l_entree = new FileInputStream(p_source); OutputStream l_sortie = new FileOutputStream(p_destination))
		{
			byte[] l_buffer = new byte[8192];
			int n;
			while ((n = l_entree.read(l_buffer)) > 0)
			{
				l_sortie.write(l_buffer, 0, n);
				l_nCopie += n;
				p_ecouteur.onProgress(l_nCopie, l_nTotal);
			}
		}
	}
}
