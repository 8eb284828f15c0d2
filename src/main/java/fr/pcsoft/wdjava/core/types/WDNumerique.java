/*
 * Stores a numeric value as an exact BigDecimal. Every text or object assignment ends in
 * setValeur(String), which parses the text. getString renders the value back as text, and getClone
 * uses that text to build its copy.
 */
package fr.pcsoft.wdjava.core.types;

import java.math.BigDecimal;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Variable de type numérique : nombre décimal exact.
 */
public class WDNumerique extends WDObjet
{
	private BigDecimal m_valeur = BigDecimal.ZERO;

	public WDNumerique()
	{
	}

	public WDNumerique(String strValeur)
	{
		setValeur(strValeur);
	}

	@Override
	public String getString()
	{
		// stripTrailingZeros then toPlainString gives "2.5" for 2.50 and "100" for 1.0E+2, never
		// exponent form.
		return m_valeur.stripTrailingZeros().toPlainString();
	}

	@Override
	public double getDouble()
	{
		return m_valeur.doubleValue();
	}

	@Override
	public long getLong()
	{
		// longValue drops the fractional part, so 2.9 gives 2.
		return m_valeur.longValue();
	}

	@Override
	public int getInt()
	{
		return m_valeur.intValue();
	}

	@Override
	public boolean getBoolean()
	{
		return m_valeur.signum() != 0;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Numeric objects pass their own text. Other objects go through getDouble, so their value
		// carries only double precision.
		setValeur(valeur.isNumerique() ? valeur.getString() : String.valueOf(valeur.getDouble()));
	}

	@Override
	public void setValeur(String strValeur)
	{
		// Text that estNombre rejects becomes zero instead of raising an error. Accepted text is
		// trimmed and a decimal comma becomes a dot, so "3,5" is read as 3.5.
		m_valeur = NameResolver.estNombre(strValeur) ? new BigDecimal(strValeur.trim().replace(',', '.')) : BigDecimal.ZERO;
	}

	@Override
	public boolean isNumerique()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "numérique";
	}

	@Override
	public int getTypeVar()
	{
		return ConversionUtils.TYPE_NUMERIQUE;
	}

	@Override
	public WDObjet getClone()
	{
		return new WDNumerique(getString());
	}

	@Override
	public void razVariable()
	{
		m_valeur = BigDecimal.ZERO;
	}
}
