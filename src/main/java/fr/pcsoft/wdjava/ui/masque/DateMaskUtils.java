package fr.pcsoft.wdjava.ui.masque;

import java.util.ArrayList;
import java.util.List;

/**
 * Masques de dates mémorisés par les champs, désignés par un code : le code 1 est le format interne des dates
 * ("AAAAMMJJ"), les autres masques reçoivent un code à leur première demande.
 */
public final class DateMaskUtils
{
	private static final List<String> s_masques = new ArrayList<String>();

	static
	{
		s_masques.add("AAAAMMJJ");
	}

	private DateMaskUtils()
	{
	}

	/**
	 * @return le masque de code donné (le format interne pour un code inconnu)
	 */
	public static synchronized String getMask(int p_nCode)
	{
		return p_nCode >= 1 && p_nCode <= s_masques.size() ? s_masques.get(p_nCode - 1) : s_masques.get(0);
	}

	/**
	 * @return le code d'un masque (le format interne pour un masque vide)
	 */
	public static synchronized int getMaskCode(String p_strMasque)
	{
		if (p_strMasque == null || p_strMasque.isEmpty())
		{
			return 1;
		}
		int nIndice = s_masques.indexOf(p_strMasque);
		if (nIndice < 0)
		{
			s_masques.add(p_strMasque);
			nIndice = s_masques.size() - 1;
		}
		return nIndice + 1;
	}
}
