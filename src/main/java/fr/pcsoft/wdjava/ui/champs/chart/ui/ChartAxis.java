package fr.pcsoft.wdjava.ui.champs.chart.ui;

/**
 * Axe d'un graphe à barres : l'axe des catégories place ses libellés au milieu de chaque catégorie (centré),
 * l'axe des valeurs sur ses graduations.
 */
class ChartAxis extends AbstractChartAxis
{
	private final boolean m_bCentre;

	ChartAxis(boolean p_bCentre)
	{
		m_bCentre = p_bCentre;
	}

	@Override
	public boolean isCentered()
	{
		return m_bCentre;
	}
}
