package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * Référence à une procédure du projet, donnée par son nom ("Collection.Procédure" ou "Procédure"),
 * telle que le code la passe aux fonctions qui rappellent une procédure (WDCallback.create).
 */
public class WDProcedure extends WDChaine
{
	public WDProcedure(String strNom)
	{
		super(strNom);
	}

	@Override
	public String getNomType()
	{
		return "procédure";
	}
}
