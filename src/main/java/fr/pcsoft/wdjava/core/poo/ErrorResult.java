package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Résultat d'une fonction en échec : l'objet résultat (vide) accompagné de l'erreur survenue.
 */
public class ErrorResult extends WDInstance
{
	private final Exception m_erreur;

	public ErrorResult(WDObjet objet, Exception erreur)
	{
		super(objet);
		m_erreur = erreur;
	}

	/** Message de l'erreur survenue */
	@Override
	public String getString()
	{
		return m_erreur == null || m_erreur.getMessage() == null ? "" : m_erreur.getMessage();
	}
}
