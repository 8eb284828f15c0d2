package fr.pcsoft.wdjava.ui.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.ui.activite.CurrentActivity;

/**
 * Affichage de l'écran.
 */
public final class DisplayUtils
{
	/** Unité des dimensions données en points indépendants de la densité (dp) */
	public static final int UNITE_DP = 3;
	/** Ecart (en pixels) entre un élément et ce qu'il accompagne */
	public static final int SPACING = 4;
	/** Marge intérieure (en pixels) d'une bulle horizontale */
	public static final int PADDING = 8;
	/** Marge intérieure (en pixels) d'une bulle verticale */
	public static final int VERTICAL_PADDING = 4;
	/** Marge (en pixels) autour d'un élément posé sur un autre */
	public static final int MARGIN = 8;
	/** Recouvrement (en pixels) de la flèche d'une bulle et de son cadre */
	public static final int ARROW_OVERLAP = 2;

	private DisplayUtils()
	{
	}

	/**
	 * Demande que l'écran de l'activité au premier plan soit redessiné.
	 */
	public static void refresh()
	{
		Activity activite = CurrentActivity.getActivity();
		if (activite != null)
		{
			activite.getWindow().getDecorView().invalidate();
		}
	}

	/**
	 * @return la densité de l'écran en points par pouce
	 */
	public static int getDensityDpi()
	{
		return AppContext.getInstance().getContext().getResources().getDisplayMetrics().densityDpi;
	}

	private static DisplayMetrics getMetrics()
	{
		return AppContext.getInstance().getContext().getResources().getDisplayMetrics();
	}

	/**
	 * @return la dimension en pixels (nUnite : {@link #UNITE_DP}, sinon des pixels)
	 */
	public static int toPixels(int nValeur, int nUnite)
	{
		return nUnite == UNITE_DP ? Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, nValeur, getMetrics())) : nValeur;
	}

	/**
	 * @return la taille de police en sp (nUnite : {@link #UNITE_DP}, la taille est déjà en sp, sinon des pixels)
	 */
	public static float toFontSize(int nTaille, int nUnite)
	{
		return nUnite == UNITE_DP ? nTaille : nTaille / getMetrics().scaledDensity;
	}
}
