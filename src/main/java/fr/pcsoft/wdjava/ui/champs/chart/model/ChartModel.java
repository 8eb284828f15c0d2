package fr.pcsoft.wdjava.ui.champs.chart.model;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.couleur.WDCouleur;

/**
 * Données d'un graphe : ses séries, les libellés et couleurs de ses catégories, ses axes et son contexte
 * d'affichage.
 */
public class ChartModel
{
	/** Couleurs données aux catégories (quartiers) et aux séries qui n'en ont pas */
	private static final int[] PALETTE = {0xFF3366CC, 0xFFDC3912, 0xFFFF9900, 0xFF109618, 0xFF990099, 0xFF0099C6, 0xFFDD4477, 0xFF66AA00};

	/**
	 * Couleurs propres des catégories (null : la catégorie n'en a pas).
	 */
	public static final class CategoryColors
	{
		private final List<WDCouleur> m_couleurs = new ArrayList<WDCouleur>();

		public WDCouleur getColorAt(int p_nIndice)
		{
			return p_nIndice < m_couleurs.size() ? m_couleurs.get(p_nIndice) : null;
		}
	}

	private final ChartContext m_contexte;
	private final List<WDChartSeries> m_series = new ArrayList<WDChartSeries>();
	private final CategoryColors m_couleursCategories = new CategoryColors();
	private final EnumMap<AxisModel.AxisScaleType, AxisModel> m_axes = new EnumMap<AxisModel.AxisScaleType, AxisModel>(AxisModel.AxisScaleType.class);
	private String[] m_tabCategories = new String[0];

	public ChartModel(ChartContext p_contexte)
	{
		m_contexte = p_contexte;
	}

	public ChartContext getContext()
	{
		return m_contexte;
	}

	/**
	 * Ajoute une série à la couleur suivante de la palette.
	 */
	public WDChartSeries addSeries(String p_strLibelle, ChartType p_type, double... p_tabValeurs)
	{
		WDChartSeries serie = new WDChartSeries(p_strLibelle, new WDCouleur(PALETTE[m_series.size() % PALETTE.length]), p_type, p_tabValeurs);
		m_series.add(serie);
		return serie;
	}

	public void setCategories(String... p_tabLibelles)
	{
		m_tabCategories = p_tabLibelles.clone();
	}

	public int getSeriesCount()
	{
		return m_series.size();
	}

	public int getSeriesCount(ChartType p_type)
	{
		int n = 0;
		for (WDChartSeries serie : m_series)
		{
			if (serie.getChartType() == p_type)
			{
				n++;
			}
		}
		return n;
	}

	/**
	 * @param p_bCreer sans effet ici : les séries sont créées par addSeries
	 * @return la série d'indice donné, ou null
	 */
	public WDChartSeries getSeries(int p_nIndice, boolean p_bCreer)
	{
		return p_nIndice >= 0 && p_nIndice < m_series.size() ? m_series.get(p_nIndice) : null;
	}

	/**
	 * @return la p_nIndice-ième série du type donné, ou null
	 */
	public WDChartSeries getSeriesOfType(int p_nIndice, ChartType p_type, boolean p_bCreer)
	{
		return getSeries(getGlobalSeriesIndex(p_nIndice, p_type), p_bCreer);
	}

	/**
	 * @return l'indice parmi toutes les séries de la p_nIndice-ième série du type donné, -1 s'il n'y en a pas
	 */
	public int getGlobalSeriesIndex(int p_nIndice, ChartType p_type)
	{
		for (int i = 0; i < m_series.size(); i++)
		{
			if (m_series.get(i).getChartType() == p_type && p_nIndice-- == 0)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return le rang, parmi les séries du type donné, de la série d'indice global donné
	 */
	public int getSeriesIndexInType(int p_nIndiceGlobal, ChartType p_type)
	{
		int n = 0;
		for (int i = 0; i < p_nIndiceGlobal && i < m_series.size(); i++)
		{
			if (m_series.get(i).getChartType() == p_type)
			{
				n++;
			}
		}
		return n;
	}

	public DataSeries getFirstSeries()
	{
		return m_series.isEmpty() ? new DataSeries() : m_series.get(0);
	}

	/**
	 * @return la couleur de la catégorie d'indice donné : la sienne, sinon celle de la palette
	 */
	public WDCouleur getColor(int p_nIndice)
	{
		WDCouleur couleur = m_couleursCategories.getColorAt(p_nIndice);
		return couleur != null ? couleur : new WDCouleur(PALETTE[p_nIndice % PALETTE.length]);
	}

	public CategoryColors getCategoryColors()
	{
		return m_couleursCategories;
	}

	/**
	 * @return le libellé de la catégorie, "" si elle n'en a pas
	 */
	public String getCategoryLabel(int p_nIndice)
	{
		return p_nIndice >= 0 && p_nIndice < m_tabCategories.length ? m_tabCategories[p_nIndice] : "";
	}

	/**
	 * @return le nombre de catégories : de libellés, ou de valeurs de la plus longue série s'il y en a plus
	 */
	public int getCategoryCount()
	{
		return Math.max(m_tabCategories.length, getPointCount());
	}

	/**
	 * @return le nombre de valeurs de la plus longue série
	 */
	public int getPointCount()
	{
		int n = 0;
		for (WDChartSeries serie : m_series)
		{
			n = Math.max(n, serie.getNbValues());
		}
		return n;
	}

	public AxisModel getAxis(AxisModel.AxisScaleType p_echelle)
	{
		AxisModel axe = m_axes.get(p_echelle);
		if (axe == null)
		{
			axe = new AxisModel(this, p_echelle);
			m_axes.put(p_echelle, axe);
		}
		return axe;
	}
}
