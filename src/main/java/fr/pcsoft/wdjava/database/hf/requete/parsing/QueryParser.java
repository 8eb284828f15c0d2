package fr.pcsoft.wdjava.database.hf.requete.parsing;

import fr.pcsoft.wdjava.database.hf.AccesDonneesHF;

/**
 * Analyseur des requêtes SQL pour une base : connaît l'accès dont il suit la syntaxe.
 */
public class QueryParser
{
	protected final AccesDonneesHF acces;

	public QueryParser(AccesDonneesHF acces)
	{
		this.acces = acces;
	}
}
