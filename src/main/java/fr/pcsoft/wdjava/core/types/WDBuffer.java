/*
 * Holds a byte array and shows it as text by mapping each byte to the character with the same code
 * under ISO-8859-1, so byte 65 reads as "A". It inherits from WDChaine but overrides every read
 * and write it uses, reports isChaine false and isMemoBinaire true, and keeps its content only in
 * m_tabOctets.
 */
package fr.pcsoft.wdjava.core.types;

import java.nio.charset.StandardCharsets;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Variable de type buffer : suite d'octets ; comme chaîne, chaque octet est un caractère.
 */
public class WDBuffer extends WDChaine
{
	private byte[] m_tabOctets = new byte[0];

	public WDBuffer()
	{
	}

	public WDBuffer(byte[] tabOctets)
	{
		// null becomes an empty array; any other array is stored as given, without a copy.
		m_tabOctets = tabOctets == null ? new byte[0] : tabOctets;
	}

	@Override
	public String getString()
	{
		return new String(m_tabOctets, StandardCharsets.ISO_8859_1);
	}

	@Override
	public byte[] getDonneeBinaire()
	{
		return m_tabOctets;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Takes the source's binary form, so a WDChaineU source gives its UTF-16LE bytes, two per
		// character.
		m_tabOctets = valeur == null ? new byte[0] : valeur.getDonneeBinaire();
	}

	@Override
	public void setValeur(String valeur)
	{
		// String.getBytes replaces characters above code 255 with '?', since ISO-8859-1 cannot
		// encode them.
		m_tabOctets = valeur == null ? new byte[0] : valeur.getBytes(StandardCharsets.ISO_8859_1);
	}

	@Override
	public boolean isChaine()
	{
		return false;
	}

	@Override
	public boolean isMemoBinaire()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "buffer";
	}

	@Override
	public int getTypeVar()
	{
		return ConversionUtils.TYPE_BUFFER;
	}

	@Override
	public WDObjet getClone()
	{
		// The array is cloned so the copy and the original no longer share bytes.
		return new WDBuffer(m_tabOctets.clone());
	}

	@Override
	public void razVariable()
	{
		m_tabOctets = new byte[0];
	}
}
