/*
 * Holds a 64-bit signed integer, read as decimal text and taken as true when it is not 0. Reading
 * it as int keeps only the low 32 bits, and incrementing or decrementing wraps around at the
 * limits of long.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Variable de type entier (8 octets).
 */
public class WDEntier8 extends WDObjet
{
	private long m_nValeur = 0;

	public WDEntier8()
	{
	}

	public WDEntier8(int nValeur)
	{
		m_nValeur = nValeur;
	}

	public WDEntier8(long nValeur)
	{
		m_nValeur = nValeur;
	}

	public WDEntier8(double dValeur)
	{
		// Truncates toward zero, so 2.9 gives 2; NaN gives 0, and values beyond the long range
		// clamp to Long.MIN_VALUE or MAX_VALUE.
		m_nValeur = (long) dValeur;
	}

	public WDEntier8(String strValeur)
	{
		// Text is converted by NameResolver.parseLong.
		m_nValeur = NameResolver.parseLong(strValeur);
	}

	@Override
	public String getString()
	{
		return String.valueOf(m_nValeur);
	}

	@Override
	public int getInt()
	{
		// Narrowing keeps the low 32 bits: 2,147,483,648 gives -2,147,483,648, and 4,294,967,297
		// gives 1.
		return (int) m_nValeur;
	}

	@Override
	public long getLong()
	{
		return m_nValeur;
	}

	@Override
	public double getDouble()
	{
		return m_nValeur;
	}

	@Override
	public boolean getBoolean()
	{
		return m_nValeur != 0;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Takes the source's getLong, so a WDDuree source gives its milliseconds.
		m_nValeur = valeur.getLong();
	}

	@Override
	public void setValeur(long nValeur)
	{
		m_nValeur = nValeur;
	}

	@Override
	public boolean isNumerique()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "entier sur 8 octets";
	}

	@Override
	public int getTypeVar()
	{
		return ConversionUtils.TYPE_ENTIER8;
	}

	@Override
	public WDObjet getClone()
	{
		return new WDEntier8(m_nValeur);
	}

	@Override
	public void razVariable()
	{
		m_nValeur = 0;
	}

	@Override
	public void opInc()
	{
		// Wraps around: Long.MAX_VALUE + 1 gives Long.MIN_VALUE.
		m_nValeur++;
	}

	@Override
	public void opDec()
	{
		m_nValeur--;
	}
}
