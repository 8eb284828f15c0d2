/*
 * Holds a 32-bit signed integer, read as decimal text and taken as true when it is not 0. Wider or
 * fractional inputs are narrowed with Java cast rules, and incrementing or decrementing wraps
 * around at the limits of int.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Variable de type entier (4 octets).
 */
public class WDEntier4 extends WDObjet
{
	private int m_nValeur = 0;

	public WDEntier4()
	{
	}

	public WDEntier4(int nValeur)
	{
		m_nValeur = nValeur;
	}

	public WDEntier4(long nValeur)
	{
		// The cast keeps the low 32 bits: 4,294,967,297 becomes 1.
		m_nValeur = (int) nValeur;
	}

	public WDEntier4(double dValeur)
	{
		// Truncates toward zero, so -2.7 gives -2; NaN gives 0, and values beyond the int range
		// clamp to Integer.MIN_VALUE or MAX_VALUE.
		m_nValeur = (int) dValeur;
	}

	public WDEntier4(String strValeur)
	{
		// Text is converted by NameResolver.parseInt.
		m_nValeur = NameResolver.parseInt(strValeur);
	}

	@Override
	public String getString()
	{
		return String.valueOf(m_nValeur);
	}

	@Override
	public int getInt()
	{
		return m_nValeur;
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
		// Takes the source's getInt, so a WDEntier8 source is narrowed by its own getInt.
		m_nValeur = valeur.getInt();
	}

	@Override
	public void setValeur(int nValeur)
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
		return "entier";
	}

	@Override
	public int getTypeVar()
	{
		return ConversionUtils.TYPE_ENTIER4;
	}

	@Override
	public WDObjet getClone()
	{
		return new WDEntier4(m_nValeur);
	}

	@Override
	public void razVariable()
	{
		m_nValeur = 0;
	}

	@Override
	public void opInc()
	{
		// Wraps around: Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE.
		m_nValeur++;
	}

	@Override
	public void opDec()
	{
		m_nValeur--;
	}
}
