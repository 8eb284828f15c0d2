package fr.pcsoft.wdjava.ui.masque;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Masque d'affichage d'un nombre, au format des motifs de java.text.DecimalFormat (ex. "#,##0.00").
 */
public class Mask
{
	private final DecimalFormat m_format;

	public Mask(String p_strMotif)
	{
		m_format = new DecimalFormat(p_strMotif, DecimalFormatSymbols.getInstance());
	}

	/**
	 * @return le nombre mis en forme
	 */
	public String format(double p_dValeur)
	{
		return m_format.format(p_dValeur);
	}
}
