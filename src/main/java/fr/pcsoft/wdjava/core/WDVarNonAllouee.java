package fr.pcsoft.wdjava.core;

/**
 * Variable déclarée sans être allouée (objet dynamique, référence) : vaut Null tant qu'aucun objet
 * ne lui est affecté. Le code généré en partage une seule, ref.
 */
public final class WDVarNonAllouee extends WDObjet
{
	public static final WDVarNonAllouee ref = new WDVarNonAllouee();

	private WDVarNonAllouee()
	{
	}

	@Override
	public boolean isValeurNull()
	{
		return true;
	}

	@Override
	public String getNomType()
	{
		return "Null";
	}
}
