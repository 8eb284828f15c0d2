package fr.pcsoft.wdjava.ui.image.svg;

import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.debug.DebugAssert;

/**
 * Images des ressources brutes (raw) de l'application : bitmaps, ou SVG rendus par SvgLoader.
 */
public final class SvgUtils
{
	private SvgUtils()
	{
	}

	/**
	 * @return l'image de la ressource brute, à la taille donnée en pixels, ou null si elle ne peut être lue
	 */
	public static Bitmap createBitmap(int nIdRaw, int nLargeur, int nHauteur)
	{
		try (InputStream flux = AppContext.getInstance().getResources().openRawResource(nIdRaw))
		{
			Bitmap image = BitmapFactory.decodeStream(flux);
			return image == null ? SvgLoader.loadBitmapFromResource(nIdRaw, nLargeur, nHauteur) : Bitmap.createScaledBitmap(image, nLargeur, nHauteur, true);
		}
		catch (Exception e)
		{
			DebugAssert.logException(e);
			return null;
		}
	}
}
