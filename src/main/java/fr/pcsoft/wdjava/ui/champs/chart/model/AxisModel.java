package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.ui.DataType;

/**
 * Axe d'un graphe : l'axe des catégories (X), celui des valeurs (Y) ou le rayon d'un radar, et l'étendue des
 * valeurs qu'il couvre.
 */
public class AxisModel
{
	public enum AxisScaleType
	{
		X, Y, RADAR
	}

	public enum AxisOrientation
	{
		HORIZONTAL, VERTICAL
	}

	public enum AxisType
	{
		X, Y
	}

	private final ChartModel m_graphe;
	private final AxisScaleType m_echelle;
	private double m_dOrigine = 0;

	AxisModel(ChartModel p_graphe, AxisScaleType p_echelle)
	{
		m_graphe = p_graphe;
		m_echelle = p_echelle;
	}

	public ChartModel getChart()
	{
		return m_graphe;
	}

	public AxisOrientation getOrientation()
	{
		return m_echelle == AxisScaleType.X ? AxisOrientation.HORIZONTAL : AxisOrientation.VERTICAL;
	}

	public AxisType getType()
	{
		return m_echelle == AxisScaleType.X ? AxisType.X : AxisType.Y;
	}

	/**
	 * @return vrai si l'axe est du côté opposé (en haut ou à droite)
	 */
	public boolean isOpposite()
	{
		return false;
	}

	/**
	 * @return l'indice de la première catégorie affichée
	 */
	public double getFirstIndex()
	{
		return 0;
	}

	/**
	 * @return la plus petite valeur de l'axe : 0 pour les catégories, sinon la plus petite valeur des séries
	 *         (0 au plus, la borne du graphe si elle est donnée)
	 */
	public double getMin()
	{
		if (m_echelle == AxisScaleType.X)
		{
			return 0;
		}
		double dBorne = m_graphe.getContext().getMinValue();
		return dBorne != -2E9 ? dBorne : Math.min(0, etendue(false));
	}

	/**
	 * @return la plus grande valeur de l'axe : l'indice de la dernière catégorie, sinon la plus grande valeur
	 *         des séries (cumulée pour les barres empilées ; 0 au moins, la borne du graphe si elle est donnée)
	 */
	public double getMax()
	{
		if (m_echelle == AxisScaleType.X)
		{
			return m_graphe.getPointCount() - 1;
		}
		double dBorne = m_graphe.getContext().getMaxValue();
		return dBorne != -2E9 ? dBorne : Math.max(0, etendue(true));
	}

	private double etendue(boolean p_bMax)
	{
		double dResultat = 0;
		int nPoints = m_graphe.getPointCount();
		for (int i = 0; i < nPoints; i++)
		{
			double dPositif = 0, dNegatif = 0;
			for (int s = 0; s < m_graphe.getSeriesCount(); s++)
			{
				WDChartSeries serie = m_graphe.getSeries(s, false);
				if (i >= serie.getNbValues())
				{
					continue;
				}
				double v = serie.getValueAt(i);
				if (serie.getChartType() == ChartType.STACKED_BAR)
				{
					// les barres empilées s'ajoutent, les positives d'un côté, les négatives de l'autre
					dPositif += Math.max(0, v);
					dNegatif += Math.min(0, v);
				}
				else
				{
					dResultat = p_bMax ? Math.max(dResultat, v) : Math.min(dResultat, v);
				}
			}
			dResultat = p_bMax ? Math.max(dResultat, dPositif) : Math.min(dResultat, dNegatif);
		}
		return dResultat;
	}

	public void setOrigin(double p_dOrigine)
	{
		m_dOrigine = p_dOrigine;
	}

	/**
	 * @return la valeur d'où partent les barres (fixée par la mise en page de l'axe)
	 */
	public double getOrigin()
	{
		return m_dOrigine;
	}

	/**
	 * @return vrai si les graduations sont les catégories (et non des valeurs)
	 */
	public boolean isByValue()
	{
		return m_echelle == AxisScaleType.X;
	}

	public boolean isNumeric(ChartContext p_contexte)
	{
		return m_echelle != AxisScaleType.X;
	}

	public boolean useMask()
	{
		return m_echelle != AxisScaleType.X;
	}

	public boolean useNumericStepLength()
	{
		return m_echelle != AxisScaleType.X;
	}

	/**
	 * @return vrai si l'étendue de l'axe suit les valeurs (aucune borne donnée)
	 */
	public boolean isAutoRange(ChartContext p_contexte)
	{
		return p_contexte.getMinValue() == -2E9 && p_contexte.getMaxValue() == -2E9;
	}

	/**
	 * @return le type des valeurs de l'axe (dates, heures, durées), ou null pour des nombres
	 */
	public DataType getDataType()
	{
		return null;
	}
}
