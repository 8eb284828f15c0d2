package fr.pcsoft.wdjava.core.types;

import java.time.DateTimeException;
import java.time.LocalDate;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Variable de type date ; s'écrit "AAAAMMJJ". Une date vide ou invalide garde le texte donné.
 */
public class WDDate extends WDObjet
{
	private String m_strValeur;

	/** La date du jour */
	public WDDate()
	{
		this(LocalDate.now());
	}

	public WDDate(int nAnnee, int nMois, int nJour)
	{
		m_strValeur = String.format("%04d%02d%02d", nAnnee, nMois, nJour);
	}

	/** Date écrite comme un entier AAAAMMJJ */
	public WDDate(int nValeur)
	{
		m_strValeur = String.format("%08d", nValeur);
	}

	/** Date "AAAAMMJJ" ou "AAAA-MM-JJ" (les caractères autres que des chiffres sont ignorés) */
	public WDDate(String strValeur)
	{
		setValeur(strValeur);
	}

	public WDDate(WDObjet valeur)
	{
		setValeur(valeur);
	}

	public WDDate(LocalDate date)
	{
		this(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
	}

	@Override
	public String getString()
	{
		return m_strValeur;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		setValeur(valeur.getString());
	}

	@Override
	public void setValeur(String strValeur)
	{
		String s = strValeur == null ? "" : strValeur.replaceAll("[^0-9]", "");
		m_strValeur = s.length() > 8 ? s.substring(0, 8) : s;
	}

	public int getAnnee()
	{
		return champ(0, 4);
	}

	public int getMois()
	{
		return champ(4, 6);
	}

	public int getJour()
	{
		return champ(6, 8);
	}

	private int champ(int debut, int fin)
	{
		return m_strValeur.length() >= fin ? Integer.parseInt(m_strValeur.substring(debut, fin)) : 0;
	}

	/** Vrai si la valeur est une date du calendrier */
	public boolean isValid()
	{
		if (m_strValeur.length() != 8)
		{
			return false;
		}
		try
		{
			LocalDate.of(getAnnee(), getMois(), getJour());
			return true;
		}
		catch (DateTimeException e)
		{
			return false;
		}
	}

	@Override
	public boolean isDate()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "date";
	}

	@Override
	public int getTypeVar()
	{
		return ConversionUtils.TYPE_DATE;
	}

	@Override
	public WDObjet getClone()
	{
		return new WDDate(m_strValeur);
	}

	@Override
	public void razVariable()
	{
		m_strValeur = "";
	}
}
