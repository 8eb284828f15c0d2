package fr.pcsoft.wdjava.media;

import com.google.zxing.BarcodeFormat;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Code-barres décodé (type CodeBarres du langage) : son contenu, qui est aussi sa valeur, et son format.
 */
public class WDCodeBarres extends WDObjet
{
	private final WDObjet m_contenu;
	private final BarcodeFormat m_format;

	public WDCodeBarres(WDObjet p_contenu, BarcodeFormat p_format)
	{
		m_contenu = p_contenu;
		m_format = p_format;
	}

	@Override
	public String getString()
	{
		return m_contenu.getString();
	}

	@Override
	public WDObjet getProp(EWDPropriete p_propriete)
	{
		return p_propriete == EWDPropriete.PROP_VALEUR ? m_contenu : super.getProp(p_propriete);
	}
}
