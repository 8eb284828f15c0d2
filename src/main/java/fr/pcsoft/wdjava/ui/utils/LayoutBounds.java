package fr.pcsoft.wdjava.ui.utils;

/**
 * Rectangle de mise en page en pixels (gauche, haut, droite, bas), modifiable sur place.
 * <p>
 * Un point est dans le rectangle s'il est à droite du bord gauche (inclus) et à gauche du bord droit (exclu),
 * de même en hauteur.
 * </p>
 */
public class LayoutBounds
{
	private int m_nGauche;
	private int m_nHaut;
	private int m_nDroite;
	private int m_nBas;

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

	public int getWidth()
	{
		return m_nDroite - m_nGauche;
	}

	public int getHeight()
	{
		return m_nBas - m_nHaut;
	}

	public int getCenterX()
	{
		return m_nGauche + getWidth() / 2;
	}

	public int getCenterY()
	{
		return m_nHaut + getHeight() / 2;
	}

	/** Abscisse du point d'accroche (milieu du bord haut) : là où se place un repère. */
	public int getAnchorX()
	{
		return getCenterX();
	}

	/** Ordonnée du point d'accroche (milieu du bord haut). */
	public int getAnchorY()
	{
		return m_nHaut;
	}

	public void setLeft(int p_nGauche)
	{
		m_nGauche = p_nGauche;
	}

	public void setTop(int p_nHaut)
	{
		m_nHaut = p_nHaut;
	}

	public void setRight(int p_nDroite)
	{
		m_nDroite = p_nDroite;
	}

	public void setBottom(int p_nBas)
	{
		m_nBas = p_nBas;
	}

	/** Déplace le rectangle horizontalement, sans changer sa taille. */
	public void setX(int p_nX)
	{
		setPosition(p_nX, m_nHaut, true);
	}

	/** Déplace le rectangle verticalement, sans changer sa taille. */
	public void setY(int p_nY)
	{
		setPosition(m_nGauche, p_nY, true);
	}

	/** Change la taille ; le coin haut gauche ne bouge pas. */
	public void setSize(int p_nLargeur, int p_nHauteur)
	{
		m_nDroite = m_nGauche + p_nLargeur;
		m_nBas = m_nHaut + p_nHauteur;
	}

	public void setBounds(int p_nX, int p_nY, int p_nLargeur, int p_nHauteur)
	{
		m_nGauche = p_nX;
		m_nHaut = p_nY;
		setSize(p_nLargeur, p_nHauteur);
	}

	/**
	 * Place le coin haut gauche.
	 *
	 * @param p_bGarderTaille vrai pour déplacer le rectangle entier, faux pour ne déplacer que les bords gauche et
	 *            haut (les bords droit et bas restent : le rectangle rétrécit ou grandit)
	 */
	public void setPosition(int p_nX, int p_nY, boolean p_bGarderTaille)
	{
		if (p_bGarderTaille)
		{
			m_nDroite += p_nX - m_nGauche;
			m_nBas += p_nY - m_nHaut;
		}
		m_nGauche = p_nX;
		m_nHaut = p_nY;
	}

	public void set(LayoutBounds p_autre)
	{
		setBounds(p_autre.m_nGauche, p_autre.m_nHaut, p_autre.getWidth(), p_autre.getHeight());
	}

	public boolean contains(int p_nX, int p_nY)
	{
		return p_nX >= m_nGauche && p_nX < m_nDroite && p_nY >= m_nHaut && p_nY < m_nBas;
	}

	/**
	 * @return vrai si les deux rectangles ont une surface en commun
	 */
	public static boolean intersects(LayoutBounds p_a, LayoutBounds p_b)
	{
		return p_a.m_nGauche < p_b.m_nDroite && p_b.m_nGauche < p_a.m_nDroite && p_a.m_nHaut < p_b.m_nBas && p_b.m_nHaut < p_a.m_nBas;
	}
}
