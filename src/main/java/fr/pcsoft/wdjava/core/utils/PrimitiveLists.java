/*
 * Growable lists of ints and doubles kept in raw arrays, each with a logical size held apart from
 * the array length. Reads at or past that size throw. IntList grows only by appending, while
 * DoubleList grows when set writes at any index.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.Arrays;

/**
 * Listes de valeurs primitives (sans objet par valeur), à capacité croissante.
 */
public final class PrimitiveLists
{
	private PrimitiveLists()
	{
	}

	/**
	 * Liste d'entiers.
	 */
	public static final class IntList
	{
		private int[] m_tabValeurs;
		private int m_nTaille = 0;

		public IntList(int p_nCapacite)
		{
			// At least one slot is allocated, so the doubling in add never multiplies a zero
			// length.
			m_tabValeurs = new int[Math.max(1, p_nCapacite)];
		}

		public void add(int p_nValeur)
		{
			if (m_nTaille == m_tabValeurs.length)
			{
				// Doubling when full keeps appends cheap on average: capacity 1 grows to 2, 4, 8.
				m_tabValeurs = Arrays.copyOf(m_tabValeurs, m_nTaille * 2);
			}
			m_tabValeurs[m_nTaille++] = p_nValeur;
		}

		public int get(int p_nIndice)
		{
			// Only the upper bound is tested here. A negative index is left to the array access,
			// which throws ArrayIndexOutOfBoundsException.
			if (p_nIndice >= m_nTaille)
			{
				throw new IndexOutOfBoundsException(p_nIndice + " >= " + m_nTaille);
			}
			return m_tabValeurs[p_nIndice];
		}

		public int size()
		{
			return m_nTaille;
		}
	}

	/**
	 * Liste de réels ; affecter une valeur au-delà de la fin agrandit la liste (les cases intermédiaires valent 0).
	 */
	public static final class DoubleList
	{
		private double[] m_tabValeurs;
		private int m_nTaille = 0;

		public DoubleList(int p_nCapacite)
		{
			m_tabValeurs = new double[Math.max(1, p_nCapacite)];
		}

		public double get(int p_nIndice)
		{
			if (p_nIndice >= m_nTaille)
			{
				throw new IndexOutOfBoundsException(p_nIndice + " >= " + m_nTaille);
			}
			return m_tabValeurs[p_nIndice];
		}

		public void set(double p_dValeur, int p_nIndice)
		{
			if (p_nIndice >= m_tabValeurs.length)
			{
				// The new length is the larger of index+1 and twice the capacity. With capacity 4,
				// index 10 gives 11 and index 5 gives 8.
				m_tabValeurs = Arrays.copyOf(m_tabValeurs, Math.max(p_nIndice + 1, m_tabValeurs.length * 2));
			}
			m_tabValeurs[p_nIndice] = p_dValeur;
			// The size only grows. Writing index 5 in an empty list makes the size 6, with slots 0
			// to 4 left at 0.
			m_nTaille = Math.max(m_nTaille, p_nIndice + 1);
		}

		public int size()
		{
			return m_nTaille;
		}
	}
}
