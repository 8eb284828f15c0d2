package fr.pcsoft.wdjava.core.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utilitaires sur les flux.
 */
public class StreamUtils {

	/**
	 * Ferme le flux en ignorant les erreurs (sans effet sur <code>null</code>).
	 */
	public static void closeQuietly(Closeable p_flux) {
		if (p_flux != null) {
			try {
				p_flux.close();
			} catch (IOException e) {
				// rien à faire
			}
		}
	}

	/**
	 * Copie le contenu du flux dans le fichier (écrasé), puis ferme le flux.
	 */
	public static void copyToFile(InputStream p_input, File p_fichier) throws IOException {
		OutputStream l_output = null;
		try {
			l_output = new FileOutputStream(p_fichier);
			byte[] l_buffer = new byte[4096];
			int n;
			while ((n = p_input.read(l_buffer)) > 0) {
				l_output.write(l_buffer, 0, n);
			}
		} finally {
			closeQuietly(l_output);
			closeQuietly(p_input);
		}
	}
}
