package fr.pcsoft.wdjava.ui.champs.chart;

import android.graphics.Paint;

import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.ui.masque.Mask;

/**
 * Mesures de texte et calculs de valeurs des graphes.
 */
public final class ChartUtils
{
	private ChartUtils()
	{
	}

	/**
	 * @return la hauteur d'une ligne de texte de la police du pinceau (du haut des lettres au bas des jambages)
	 */
	public static int getTextHeight(Paint p_paint)
	{
		Paint.FontMetrics fm = p_paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	/**
	 * @return l'écart entre deux lignes de texte de la police du pinceau (interligne compris)
	 */
	public static int getLineHeight(Paint p_paint)
	{
		return (int) Math.ceil(p_paint.getFontSpacing());
	}

	/**
	 * Met une valeur en forme.
	 *
	 * @param p_masque le masque d'affichage, ou null
	 * @param p_bDecimales sans masque : vrai pour garder jusqu'à 6 décimales, faux pour arrondir à l'entier
	 */
	public static String formatValue(double p_dValeur, Mask p_masque, boolean p_bDecimales)
	{
		if (p_masque != null)
		{
			return p_masque.format(p_dValeur);
		}
		if (!p_bDecimales)
		{
			return String.valueOf(Math.round(p_dValeur));
		}
		return NameResolver.formatNumber(p_dValeur, 6);
	}

	/**
	 * @return la borne haute d'un axe qui va au-delà de la dernière valeur : la dernière valeur plus la part
	 *         p_fPart du dernier intervalle
	 */
	public static double computeUpperBound(double p_dAvantDerniere, double p_dDerniere, float p_fPart)
	{
		return p_dDerniere + Math.abs(p_dDerniere - p_dAvantDerniere) * p_fPart;
	}

	/**
	 * @return la valeur entre p_dDepart (p_fProgression = 0) et p_dArrivee (p_fProgression = 1)
	 */
	public static double interpolate(double p_dDepart, double p_dArrivee, float p_fProgression)
	{
		return p_dDepart + (p_dArrivee - p_dDepart) * p_fProgression;
	}
}
