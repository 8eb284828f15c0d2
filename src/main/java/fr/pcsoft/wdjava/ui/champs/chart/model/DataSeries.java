package fr.pcsoft.wdjava.ui.champs.chart.model;

/**
 * Valeurs d'une série de graphe ; une valeur nulle (absente) est notée Double.NEGATIVE_INFINITY.
 */
public class DataSeries
{
	private final double[] m_tabValeurs;

	public DataSeries(double... p_tabValeurs)
	{
		m_tabValeurs = p_tabValeurs.clone();
	}

	public int getNbValues()
	{
		return m_tabValeurs.length;
	}

	/**
	 * @return la valeur à l'indice donné (0 pour une valeur nulle)
	 */
	public double getValueAt(int p_nIndice)
	{
		double dValeur = m_tabValeurs[p_nIndice];
		return dValeur == Double.NEGATIVE_INFINITY ? 0 : dValeur;
	}

	/**
	 * @return la valeur à l'indice donné, Double.NEGATIVE_INFINITY pour une valeur nulle ou après la fin
	 */
	public double getValueAtWithNull(int p_nIndice)
	{
		return p_nIndice < m_tabValeurs.length ? m_tabValeurs[p_nIndice] : Double.NEGATIVE_INFINITY;
	}
}
