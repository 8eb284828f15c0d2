package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.ui.UiException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Peintre d'une image : l'image (bitmap) d'un champ dessiné, qu'il enregistre dans un fichier.
 */
public class ImagePainter
{
	private final Bitmap m_bitmap;

	public ImagePainter(Bitmap p_bitmap)
	{
		m_bitmap = p_bitmap;
	}

	public Bitmap getBitmap()
	{
		return m_bitmap;
	}

	/**
	 * Enregistre l'image dans un fichier.
	 *
	 * @param p_sChemin chemin du fichier
	 * @param p_nOptions inutilisé
	 * @param p_nQualite qualité de compression JPEG (0 à 100, -9999 : qualité par défaut)
	 * @param p_sFormat "png" ou "jpeg"/"jpg"
	 * @throws UiException si le fichier ne peut pas être écrit
	 */
	public void save(String p_sChemin, int p_nOptions, int p_nQualite, String p_sFormat) throws UiException
	{
		Bitmap.CompressFormat format = "png".equalsIgnoreCase(p_sFormat) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		OutputStream l_sortie = null;
		try
		{
			l_sortie = new FileOutputStream(p_sChemin);
			if (!m_bitmap.compress(format, p_nQualite == -9999 ? 100 : p_nQualite, l_sortie))
			{
				throw new IOException("Echec de la compression de l'image");
			}
		}
		catch (IOException e)
		{
			throw new UiException("Impossible d'enregistrer l'image " + p_sChemin, e.getMessage());
		}
		finally
		{
			fr.pcsoft.wdjava.core.utils.StreamUtils.closeQuietly(l_sortie);
		}
	}
}
