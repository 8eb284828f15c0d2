/*
 * Holds a boolean that reads as "1" or "0" as text and as 1 or 0 as a number, and that reports
 * itself as numeric. Assigning another variable takes that variable's own getBoolean result.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Variable de type booléen : s'écrit "1" (vrai) ou "0" (faux) et vaut 1 ou 0 comme nombre.
 */
public class WDBooleen extends WDObjet
{
	private boolean m_bValeur = false;

	public WDBooleen()
	{
	}

	public WDBooleen(boolean bValeur)
	{
		m_bValeur = bValeur;
	}

	public WDBooleen(String strValeur)
	{
		// The text is converted by NameResolver.parseBoolean.
		m_bValeur = NameResolver.parseBoolean(strValeur);
	}

	@Override
	public String getString()
	{
		return m_bValeur ? "1" : "0";
	}

	@Override
	public boolean getBoolean()
	{
		return m_bValeur;
	}

	@Override
	public double getDouble()
	{
		return m_bValeur ? 1 : 0;
	}

	@Override
	public long getLong()
	{
		return m_bValeur ? 1 : 0;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// valeur must not be null; the conversion is left to the source, so a WDEntier4 holding 5
		// gives true.
		m_bValeur = valeur.getBoolean();
	}

	@Override
	public void setValeur(boolean bValeur)
	{
		m_bValeur = bValeur;
	}

	@Override
	public boolean isNumerique()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "booléen";
	}

	@Override
	public int getTypeVar()
	{
		return ConversionUtils.TYPE_BOOLEEN;
	}

	@Override
	public WDObjet getClone()
	{
		// The clone holds its own copy of the flag, so changing one leaves the other unchanged.
		return new WDBooleen(m_bValeur);
	}

	@Override
	public void razVariable()
	{
		m_bValeur = false;
	}
}
