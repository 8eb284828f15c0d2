package fr.pcsoft.wdjava.ui.champs;

/**
 * Sélection d'un champ liste à sélection simple : l'indice de la ligne sélectionnée (-1 : aucune).
 */
public class SelectionModel
{
	/** Mode de sélection simple (une ligne) */
	public static final int SELECTION_SIMPLE = 0;

	private int m_nSelection = -1;

	public void clearSelection()
	{
		m_nSelection = -1;
	}

	public boolean isMultiSelection()
	{
		return false;
	}

	public int getSelectionMode()
	{
		return SELECTION_SIMPLE;
	}

	public int getSelectionIndex()
	{
		return m_nSelection;
	}

	public boolean isSelected(int p_nIndice)
	{
		return p_nIndice == m_nSelection;
	}

	/**
	 * En sélection simple, la dernière ligne de l'intervalle est sélectionnée.
	 */
	public void setSelectionInterval(int p_nDebut, int p_nFin)
	{
		m_nSelection = p_nFin;
	}

	public void removeSelectionInterval(int p_nDebut, int p_nFin)
	{
		if (m_nSelection >= p_nDebut && m_nSelection <= p_nFin)
			m_nSelection = -1;
	}
}
