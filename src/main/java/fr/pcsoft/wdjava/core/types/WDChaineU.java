/*
 * Text variable that differs from WDChaine only in its binary form, UTF-16 little-endian, and in
 * its type name and code.
 */
package fr.pcsoft.wdjava.core.types;

import java.nio.charset.StandardCharsets;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Variable de type chaîne Unicode : sa forme binaire est en UTF-16 (petit boutiste).
 */
public class WDChaineU extends WDChaine
{
	public WDChaineU()
	{
	}

	public WDChaineU(String strValeur)
	{
		super(strValeur);
	}

	@Override
	public byte[] getDonneeBinaire()
	{
		// No byte order mark is written: "A" gives the two bytes 0x41, 0x00.
		return m_strValeur.getBytes(StandardCharsets.UTF_16LE);
	}

	@Override
	public String getNomType()
	{
		return "chaîne Unicode";
	}

	@Override
	public int getTypeVar()
	{
		return ConversionUtils.TYPE_CHAINE_UNICODE;
	}

	@Override
	public WDObjet getClone()
	{
		return new WDChaineU(m_strValeur);
	}
}
