package fr.pcsoft.wdjava.core.utils;

/**
 * Travail qui produit un résultat : run() l'exécute sur le thread appelant et garde son résultat ou
 * son erreur, que getResult() rend ensuite.
 */
public abstract class LoadableTask<T>
{
	private T m_resultat = null;
	private Exception m_erreur = null;

	/** Travail de la tâche */
	public abstract T call() throws Exception;

	/** Avant chaque exécution : le résultat précédent est oublié */
	protected void prepare()
	{
		m_resultat = null;
		m_erreur = null;
	}

	public final void run()
	{
		prepare();
		try
		{
			m_resultat = call();
		}
		catch (Exception e)
		{
			m_erreur = e;
		}
	}

	/**
	 * @return le résultat de la dernière exécution
	 * @throws Exception l'erreur de la dernière exécution
	 */
	public final T getResult() throws Exception
	{
		if (m_erreur != null)
		{
			throw m_erreur;
		}
		return m_resultat;
	}
}
