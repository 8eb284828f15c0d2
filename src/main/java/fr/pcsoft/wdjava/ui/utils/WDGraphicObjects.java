package fr.pcsoft.wdjava.ui.utils;

/**
 * Objets graphiques simples échangés entre les champs.
 */
public final class WDGraphicObjects
{
	private WDGraphicObjects()
	{
	}

	/**
	 * Rectangle en pixels (gauche, haut, droite, bas).
	 */
	public static final class Rect
	{
		private final int m_nGauche;
		private final int m_nHaut;
		private final int m_nDroite;
		private final int m_nBas;

		public Rect(int p_nGauche, int p_nHaut, int p_nDroite, int p_nBas)
		{
			m_nGauche = p_nGauche;
			m_nHaut = p_nHaut;
			m_nDroite = p_nDroite;
			m_nBas = p_nBas;
		}

		public int getLeft()
		{
			return m_nGauche;
		}

		public int getTop()
		{
			return m_nHaut;
		}

		public int getRight()
		{
			return m_nDroite;
		}

		public int getBottom()
		{
			return m_nBas;
		}
	}
}
