package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Variable qui référence un objet créé par le code (instance d'une classe).
 */
public class WDInstance extends WDAbstractInstance
{
	public WDInstance(WDObjet objet)
	{
		super(objet);
	}
}
