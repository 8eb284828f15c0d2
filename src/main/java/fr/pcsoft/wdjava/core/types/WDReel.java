/*
 * Holds a real value as a plain double. Values enter through the constructors or setValeur, and
 * other objects contribute through their getDouble. Values leave as text through versChaine, which
 * avoids exponents and trailing zeros. getClone copies the double itself.
 */
package fr.pcsoft.wdjava.core.types;

import java.math.BigDecimal;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Variable de type réel (double précision).
 */
public class WDReel extends WDObjet
{
	private double m_dValeur = 0;

	public WDReel()
	{
	}

	public WDReel(double dValeur)
	{
		m_dValeur = dValeur;
	}

	public WDReel(String strValeur)
	{
		m_dValeur = NameResolver.parseDouble(strValeur);
	}

	/** Écriture d'un réel : sans zéros inutiles ni exposant ("2.5", "3") */
	static String versChaine(double d)
	{
		// BigDecimal.valueOf throws NumberFormatException for NaN or infinity, so these keep
		// Java's "NaN" and "Infinity" text.
		if (Double.isNaN(d) || Double.isInfinite(d))
		{
			return String.valueOf(d);
		}
		// BigDecimal.valueOf goes through Double.toString, so 3.0 gives "3", 2.50 gives "2.5" and
		// 1.0E20 gives "100000000000000000000".
		return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}

	@Override
	public String getString()
	{
		return versChaine(m_dValeur);
	}

	@Override
	public double getDouble()
	{
		return m_dValeur;
	}

	@Override
	public long getLong()
	{
		// The cast truncates toward zero, so -2.7 gives -2. NaN becomes 0, and values beyond the
		// long range clamp to its limits.
		return (long) m_dValeur;
	}

	@Override
	public boolean getBoolean()
	{
		return m_dValeur != 0;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		m_dValeur = valeur.getDouble();
	}

	@Override
	public void setValeur(double dValeur)
	{
		m_dValeur = dValeur;
	}

	@Override
	public boolean isNumerique()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "réel";
	}

	@Override
	public int getTypeVar()
	{
		return ConversionUtils.TYPE_REEL;
	}

	@Override
	public WDObjet getClone()
	{
		return new WDReel(m_dValeur);
	}

	@Override
	public void razVariable()
	{
		m_dValeur = 0;
	}
}
