package fr.pcsoft.wdjava.ui.champs.fenetre;

/**
 * Ecouteur de l'ouverture, de l'activation et de la fermeture d'une fenêtre.
 */
public interface WindowListener
{
	void onWindowClosing(ListenableWindow window);

	void onWindowActivated(ListenableWindow window);

	void onWindowClosed(ListenableWindow window);
}
