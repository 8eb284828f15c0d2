/*
 * Holds text that is never null, since every null input becomes "". Its binary form is the
 * ISO-8859-1 encoding of the text, which WDChaineU and WDBuffer override. Extra constructors build
 * the text from raw bytes (ISO-8859-1), from a whole stream (UTF-8) or from a boolean ("1"/"0").
 */
package fr.pcsoft.wdjava.core.types;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Variable de type chaîne.
 */
public class WDChaine extends WDObjet
{
	protected String m_strValeur = "";

	public WDChaine()
	{
	}

	public WDChaine(String strValeur)
	{
		m_strValeur = strValeur == null ? "" : strValeur;
	}

	/** Chaîne des octets lus en ANSI */
	public WDChaine(byte[] tabOctets)
	{
		// Each byte becomes exactly one character, so the length equals the number of bytes.
		m_strValeur = tabOctets == null ? "" : new String(tabOctets, StandardCharsets.ISO_8859_1);
	}

	/** Chaîne du contenu d'un flux, lu en UTF-8 */
	public WDChaine(InputStream flux)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try
		{
			// Reads in 4096-byte chunks until read returns 0 or less; a null stream gives "". The
			// stream is not closed here.
			while (flux != null && (n = flux.read(buf)) > 0)
			{
				out.write(buf, 0, n);
			}
		}
		catch (IOException e)
		{
			// Read failures are rethrown unchecked, and whatever was read before the failure is
			// discarded.
			throw new UncheckedIOException(e);
		}
		// All bytes are decoded at once, so a multi-byte UTF-8 character split across two chunks
		// is still decoded correctly.
		m_strValeur = new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	public WDChaine(boolean bValeur)
	{
		m_strValeur = new WDBooleen(bValeur).getString();
	}

	@Override
	public String getString()
	{
		return m_strValeur;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		m_strValeur = valeur == null ? "" : valeur.getString();
	}

	@Override
	public void setValeur(String valeur)
	{
		m_strValeur = valeur == null ? "" : valeur;
	}

	@Override
	public boolean isChaine()
	{
		return true;
	}

	@Override
	public byte[] getDonneeBinaire()
	{
		// Characters above code 255 come out as '?', because ISO-8859-1 cannot encode them.
		return m_strValeur.getBytes(StandardCharsets.ISO_8859_1);
	}

	@Override
	public String getNomType()
	{
		return "chaîne";
	}

	@Override
	public int getTypeVar()
	{
		return ConversionUtils.TYPE_CHAINE;
	}

	@Override
	public WDObjet getClone()
	{
		return new WDChaine(m_strValeur);
	}

	@Override
	public void razVariable()
	{
		m_strValeur = "";
	}

	/** Taille de la chaîne en mémoire, en octets */
	public long getMemorySize()
	{
		// Two bytes per UTF-16 char: "abc" gives 6.
		return 2L * m_strValeur.length();
	}
}
