package fr.pcsoft.wdjava.core.utils;

import java.util.Arrays;

/**
 * Opérations sur les tableaux.
 */
public final class ArrayUtils
{
	private ArrayUtils()
	{
	}

	/**
	 * Redimensionne un tableau.
	 *
	 * @param p_bToujoursCopier vrai pour rendre une copie même si la taille ne change pas
	 * @return le tableau de la taille demandée : les premiers éléments sont ceux du tableau d'origine
	 */
	public static <T> T[] resize(T[] p_tab, int p_nTaille, boolean p_bToujoursCopier)
	{
		if (p_tab.length == p_nTaille && !p_bToujoursCopier)
		{
			return p_tab;
		}
		return Arrays.copyOf(p_tab, p_nTaille);
	}
}
