/*
 * Holds a date-time as a string of digits: year, month, day, hour, minute, second and
 * milliseconds, 17 digits when complete. Input text is reduced to digits and cut to 17, without
 * any calendar check.
 */
package fr.pcsoft.wdjava.core.types;

import java.time.LocalDateTime;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Variable de type dateheure ; s'écrit "AAAAMMJJHHMMSSmmm".
 */
public class WDDateHeure extends WDObjet
{
	private String m_strValeur;

	/** Le moment présent */
	public WDDateHeure()
	{
		this(LocalDateTime.now());
	}

	public WDDateHeure(LocalDateTime dh)
	{
		// Milliseconds come from the nanoseconds divided by 1,000,000, for example 123,456,789
		// gives 123, zero-padded to three digits.
		m_strValeur = String.format("%04d%02d%02d%02d%02d%02d%03d", dh.getYear(), dh.getMonthValue(), dh.getDayOfMonth(),
				dh.getHour(), dh.getMinute(), dh.getSecond(), dh.getNano() / 1000000);
	}

	public WDDateHeure(String strValeur)
	{
		setValeur(strValeur);
	}

	@Override
	public String getString()
	{
		return m_strValeur;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		setValeur(valeur.getString());
	}

	@Override
	public void setValeur(String strValeur)
	{
		// Non-digits are removed and the rest is cut to 17 digits; a shorter result is kept as it
		// is, so "" stays empty.
		String s = strValeur == null ? "" : strValeur.replaceAll("[^0-9]", "");
		m_strValeur = s.length() > 17 ? s.substring(0, 17) : s;
	}

	@Override
	public boolean isDate()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "dateheure";
	}

	@Override
	public int getTypeVar()
	{
		return ConversionUtils.TYPE_DATEHEURE;
	}

	@Override
	public WDObjet getClone()
	{
		// The clone goes back through setValeur, which leaves a value that is already only digits
		// unchanged.
		return new WDDateHeure(m_strValeur);
	}

	@Override
	public void razVariable()
	{
		m_strValeur = "";
	}
}
