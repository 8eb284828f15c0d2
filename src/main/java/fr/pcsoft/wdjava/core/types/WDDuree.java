/*
 * Holds a signed duration in milliseconds, which is both its text and its number. The day, hour,
 * minute, second and millisecond parts are all computed from the absolute value, so the sign is
 * read only through isNegative.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Variable de type durée, en millisecondes ; comme nombre, elle vaut ses millisecondes.
 */
public class WDDuree extends WDObjet
{
	private long m_nMillisecondes = 0;

	public WDDuree()
	{
	}

	public WDDuree(long nMillisecondes)
	{
		m_nMillisecondes = nMillisecondes;
	}

	/** Durée de jours, heures, minutes, secondes et millisecondes, négative si bNegative */
	public WDDuree(long nJours, long nHeures, long nMinutes, long nSecondes, long nMillisecondes, boolean bNegative)
	{
		// Example: 1 day, 2 h, 3 min, 4 s, 5 ms gives ((24+2)*60+3)*60+4 = 93,784 seconds, then
		// 93,784,005 ms. The sign is applied after the sum, so the parts are expected to be
		// non-negative.
		long ms = (((nJours * 24 + nHeures) * 60 + nMinutes) * 60 + nSecondes) * 1000 + nMillisecondes;
		m_nMillisecondes = bNegative ? -ms : ms;
	}

	/** Durée de jours, heures, minutes, secondes et millisecondes, négative si nSigne est négatif */
	public WDDuree(long nJours, long nHeures, long nMinutes, long nSecondes, long nMillisecondes, int nSigne)
	{
		// Only a negative nSigne makes the duration negative; 0 counts as positive.
		this(nJours, nHeures, nMinutes, nSecondes, nMillisecondes, nSigne < 0);
	}

	private long abs()
	{
		return Math.abs(m_nMillisecondes);
	}

	public int getDays()
	{
		// For 93,784,005 ms: 1 day, 26 % 24 = 2 h, 1563 % 60 = 3 min, 93,784 % 60 = 4 s and 5 ms;
		// -93,784,005 gives the same parts.
		return (int) (abs() / 86400000L);
	}

	public int getHours()
	{
		return (int) (abs() / 3600000L % 24);
	}

	public int getMinutes()
	{
		return (int) (abs() / 60000L % 60);
	}

	public int getSeconds()
	{
		return (int) (abs() / 1000L % 60);
	}

	public int getMilliseconds()
	{
		return (int) (abs() % 1000);
	}

	public boolean isNegative()
	{
		return m_nMillisecondes < 0;
	}

	@Override
	public String getString()
	{
		// The text is the raw millisecond count, for example "-1500", not a formatted duration.
		return String.valueOf(m_nMillisecondes);
	}

	@Override
	public long getLong()
	{
		return m_nMillisecondes;
	}

	@Override
	public double getDouble()
	{
		return m_nMillisecondes;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Takes the source's getLong as a number of milliseconds.
		m_nMillisecondes = valeur.getLong();
	}

	@Override
	public boolean isNumerique()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "durée";
	}

	@Override
	public int getTypeVar()
	{
		return ConversionUtils.TYPE_DUREE;
	}

	@Override
	public WDObjet getClone()
	{
		return new WDDuree(m_nMillisecondes);
	}

	@Override
	public void razVariable()
	{
		m_nMillisecondes = 0;
	}
}
