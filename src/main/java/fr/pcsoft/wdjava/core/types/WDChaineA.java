package fr.pcsoft.wdjava.core.types;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Variable de type chaîne ANSI : une suite d'octets, chaque caractère en est un (ISO-8859-1).
 */
public class WDChaineA extends WDChaine
{
	public WDChaineA()
	{
	}

	public WDChaineA(String strValeur)
	{
		super(versAnsi(strValeur));
	}

	/** Chaîne ANSI des octets de strValeur encodée dans le jeu de caractères donné */
	public WDChaineA(String strValeur, String strCharset)
	{
		super(new String(strValeur.getBytes(Charset.forName(strCharset)), StandardCharsets.ISO_8859_1));
	}

	public WDChaineA(WDObjet valeur)
	{
		super(valeur.isMemoBinaire() ? new String(valeur.getDonneeBinaire(), StandardCharsets.ISO_8859_1) : versAnsi(valeur.getString()));
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		m_strValeur = valeur == null ? "" : versAnsi(valeur.getString());
	}

	@Override
	public void setValeur(String valeur)
	{
		m_strValeur = valeur == null ? "" : versAnsi(valeur);
	}

	@Override
	public String getNomType()
	{
		return "chaîne ANSI";
	}

	@Override
	public int getTypeVar()
	{
		return ConversionUtils.TYPE_CHAINE_ANSI;
	}

	@Override
	public WDObjet getClone()
	{
		return new WDChaineA(m_strValeur);
	}

	/** Les caractères hors de l'ANSI deviennent '?' */
	static String versAnsi(String s)
	{
		if (s == null)
		{
			return "";
		}
		return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1);
	}
}
