package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Valeur renvoyée par une procédure qui ne renvoie rien (on garde le nom de la procédure).
 */
public class WDVoid extends WDObjet
{
	private final String m_strNomProcedure;

	public WDVoid(String strNomProcedure)
	{
		m_strNomProcedure = strNomProcedure;
	}


	@Override
	public boolean isVoid()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "vide";
	}

	@Override
	public int getTypeVar()
	{
		return ConversionUtils.TYPE_VOID;
	}
}
