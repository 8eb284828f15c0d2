/*
 * Holds a time of day as a string of digits: hour, minute, second and hundredths of a second.
 * Input text is reduced to digits and cut to 8, without any range check.
 */
package fr.pcsoft.wdjava.core.types;

import java.time.LocalTime;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Variable de type heure ; s'écrit "HHMMSSCC" (CC : centièmes de seconde).
 */
public class WDHeure extends WDObjet
{
	private String m_strValeur;

	/** L'heure en cours */
	public WDHeure()
	{
		this(LocalTime.now());
	}

	public WDHeure(LocalTime heure)
	{
		// Hundredths come from the nanoseconds divided by 10,000,000: 456,000,000 gives 45.
		m_strValeur = String.format("%02d%02d%02d%02d", heure.getHour(), heure.getMinute(), heure.getSecond(), heure.getNano() / 10000000);
	}

	public WDHeure(String strValeur)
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
		// "12:30:15" becomes "123015" and is kept as six digits; "" stays empty, so getString can
		// return "".
		String s = strValeur == null ? "" : strValeur.replaceAll("[^0-9]", "");
		m_strValeur = s.length() > 8 ? s.substring(0, 8) : s;
	}

	@Override
	public String getNomType()
	{
		return "heure";
	}

	@Override
	public int getTypeVar()
	{
		return ConversionUtils.TYPE_HEURE;
	}

	@Override
	public WDObjet getClone()
	{
		// The clone goes back through setValeur, which leaves a value that is already only digits
		// unchanged.
		return new WDHeure(m_strValeur);
	}

	@Override
	public void razVariable()
	{
		m_strValeur = "";
	}
}
