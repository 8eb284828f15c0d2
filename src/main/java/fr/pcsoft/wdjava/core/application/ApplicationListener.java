package fr.pcsoft.wdjava.core.application;

/**
 * Écouteur des événements de l'application (AppContext.addListener).
 */
public abstract class ApplicationListener
{
	/** Fin de l'application : libération des ressources */
	public void onTerminate()
	{
	}
}
