package fr.pcsoft.wdjava.ui.champs.chart.model;

import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.ui.BaseChartRenderer.LineStyle;
import fr.pcsoft.wdjava.ui.champs.chart.ui.BaseChartRenderer.PointStyle;
import fr.pcsoft.wdjava.ui.couleur.WDCouleur;

/**
 * Série d'un graphe : ses valeurs et leur présentation (couleur, type, trait, points).
 * <p>
 * Les valeurs précédentes (celles d'avant le dernier changement, 0 au départ) servent aux animations.
 * </p>
 */
public class WDChartSeries extends DataSeries
{
	private final String m_strLibelle;
	private final WDCouleur m_couleur;
	private final ChartType m_type;
	private boolean m_bLissage = false;

	public WDChartSeries(String p_strLibelle, WDCouleur p_couleur, ChartType p_type, double... p_tabValeurs)
	{
		super(p_tabValeurs);
		m_strLibelle = p_strLibelle;
		m_couleur = p_couleur;
		m_type = p_type;
	}

	public String getLabel()
	{
		return m_strLibelle;
	}

	public WDCouleur getColor()
	{
		return m_couleur;
	}

	/**
	 * @return l'opacité du remplissage (0 à 255)
	 */
	public int getAlpha()
	{
		return 0xFF;
	}

	public ChartType getChartType()
	{
		return m_type;
	}

	public double getPreviousValueAt(int p_nIndice)
	{
		return 0;
	}

	public LineStyle getLineStyle()
	{
		return LineStyle.CONTINUOUS;
	}

	public int getLineThickness()
	{
		return 1;
	}

	/**
	 * @return le rayon en pixels du point d'indice donné, à l'échelle donnée
	 */
	public int getPointSize(int p_nIndice, int p_nEchelle)
	{
		return 3 * p_nEchelle;
	}

	public PointStyle getPointStyle(int p_nIndice)
	{
		return PointStyle.CIRCLE;
	}

	/**
	 * @return la couleur propre du point, ou null s'il a celle de la série
	 */
	public WDCouleur getPointFillColor(int p_nIndice)
	{
		return null;
	}

	/**
	 * @return la couleur propre du bord du point, ou null (bord plus sombre que le fond)
	 */
	public WDCouleur getPointBorderColor(int p_nIndice)
	{
		return null;
	}

	/**
	 * @return le texte propre de bulle d'aide du point, ou null (format du graphe)
	 */
	public String getPointTooltipText(int p_nIndice)
	{
		return null;
	}

	/**
	 * @return l'image qui remplit les barres, ou null (couleur de la série)
	 */
	public Drawable getImageBars()
	{
		return null;
	}

	public boolean isOnSecondaryAxis()
	{
		return false;
	}

	public boolean isLineSmoothingEnabled()
	{
		return m_bLissage;
	}

	public void setLineSmoothingEnabled(boolean p_bLissage)
	{
		m_bLissage = p_bLissage;
	}
}
