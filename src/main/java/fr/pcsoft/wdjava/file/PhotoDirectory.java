package fr.pcsoft.wdjava.file;

import android.database.Cursor;
import android.provider.MediaStore;

import fr.pcsoft.wdjava.core.application.AppContext;

/**
 * Les photos de l'album de l'appareil (images de la MediaStore, de la plus récente à la plus ancienne).
 */
public final class PhotoDirectory
{
	/** Option de {@link #getPhotoPath(int, int)} : le répertoire de la photo plutôt que son chemin complet */
	public static final int CHEMIN_REPERTOIRE = 4;

	private PhotoDirectory()
	{
	}

	private static Cursor lirePhotos()
	{
		return AppContext.getInstance().getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
	}

	/**
	 * @return le nombre de photos de l'album (0 si l'album ne peut pas être lu)
	 */
	public static int getPhotoCount()
	{
		try (Cursor curseur = lirePhotos())
		{
			return curseur != null ? curseur.getCount() : 0;
		}
		catch (SecurityException e)
		{
			return 0;
		}
	}

	/**
	 * @param p_nIndice indice de la photo (0 : la plus récente)
	 * @param p_nOptions {@link #CHEMIN_REPERTOIRE} : le répertoire de la photo, avec son séparateur final
	 * @return le chemin de la photo
	 * @throws ResourceException si la photo n'existe pas ou si l'album ne peut pas être lu
	 */
	public static String getPhotoPath(int p_nIndice, int p_nOptions) throws ResourceException
	{
		try (Cursor curseur = lirePhotos())
		{
			if (curseur == null || !curseur.moveToPosition(p_nIndice) || curseur.isNull(0))
			{
				throw new ResourceException("Photo " + p_nIndice + " introuvable dans l'album.");
			}
			String sChemin = curseur.getString(0);
			return (p_nOptions & CHEMIN_REPERTOIRE) != 0 ? FileUtils.extractPathPart(sChemin, 2) : sChemin;
		}
		catch (SecurityException e)
		{
			throw new ResourceException("Impossible de lire l'album.", String.valueOf(e.getMessage()));
		}
	}
}
