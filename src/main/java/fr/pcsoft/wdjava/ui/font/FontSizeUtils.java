package fr.pcsoft.wdjava.ui.font;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import fr.pcsoft.wdjava.ui.champs.WDChamp;

/**
 * Conversion de la taille d'une police entre son unité et la taille affichée au programme (en points).
 */
public final class FontSizeUtils
{
	private FontSizeUtils()
	{
	}

	private static float getPixelsParPoint()
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 1, Resources.getSystem().getDisplayMetrics());
	}

	/**
	 * @param p_nUnite unité Android de la taille (-1 : points)
	 * @return la taille en points
	 */
	public static float toDisplaySize(float p_fTaille, int p_nUnite, WDChamp p_champ)
	{
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return p_nUnite < 0 ? p_fTaille : TypedValue.applyDimension(p_nUnite, p_fTaille, metrics) / getPixelsParPoint();
	}

	/**
	 * @param p_nUnite unité Android voulue (-1 : points)
	 * @return la taille dans cette unité d'une taille en points
	 */
	public static float fromDisplaySize(float p_fTaille, int p_nUnite, WDChamp p_champ)
	{
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return p_nUnite < 0 ? p_fTaille : p_fTaille * getPixelsParPoint() / TypedValue.applyDimension(p_nUnite, 1, metrics);
	}
}
