package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Masque de saisie calculé par le code WL (WDL Android) : le texte du masque (9 : un chiffre,
 * A : une lettre, les autres caractères tels quels).
 */
public class WDMasqueSaisieWL extends WDObjet
{
	private String m_strMasque = "";

	@Override
	public String getString()
	{
		return m_strMasque;
	}

	@Override
	public void setValeur(String strMasque)
	{
		m_strMasque = strMasque;
	}

	@Override
	public String getNomType()
	{
		return "MasqueSaisie";
	}
}
