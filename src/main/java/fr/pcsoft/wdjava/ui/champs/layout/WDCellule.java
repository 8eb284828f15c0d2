package fr.pcsoft.wdjava.ui.champs.layout;

import android.view.View;
import android.view.ViewGroup;

/**
 * Cellule d'un champ disposition : une vue dont la taille suit celle de la cellule.
 */
public class WDCellule
{
	private final View m_vueCellule;
	private final WDChampDisposition m_champDisposition;
	private int m_nLargeur;
	private int m_nHauteur;

	public WDCellule(View p_vueCellule, WDChampDisposition p_champDisposition, int p_nLargeur, int p_nHauteur)
	{
		m_vueCellule = p_vueCellule;
		m_champDisposition = p_champDisposition;
		setSize(p_nLargeur, p_nHauteur, 0);
	}

	public View getCellView()
	{
		return m_vueCellule;
	}

	public WDChampDisposition getChampDisposition()
	{
		return m_champDisposition;
	}

	public int getWidth()
	{
		return m_nLargeur;
	}

	public int getHeight()
	{
		return m_nHauteur;
	}

	/**
	 * Change la taille de la cellule.
	 *
	 * @param p_nOptions options de redimensionnement (0 : aucune)
	 */
	public void setSize(int p_nLargeur, int p_nHauteur, int p_nOptions)
	{
		m_nLargeur = p_nLargeur;
		m_nHauteur = p_nHauteur;
		ViewGroup.LayoutParams params = m_vueCellule.getLayoutParams();
		if (params == null)
		{
			params = new ViewGroup.LayoutParams(p_nLargeur, p_nHauteur);
		}
		params.width = p_nLargeur;
		params.height = p_nHauteur;
		m_vueCellule.setLayoutParams(params);
	}

	/**
	 * Rend la cellule plus ou moins visible pendant une animation de taille (0 : invisible, 1 : visible).
	 */
	public void setAnimationVisibilityProgress(float p_fProgression)
	{
		m_vueCellule.setAlpha(Math.max(0f, Math.min(1f, p_fProgression)));
	}
}
