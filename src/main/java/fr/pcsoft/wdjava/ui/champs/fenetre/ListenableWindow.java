package fr.pcsoft.wdjava.ui.champs.fenetre;

/**
 * Fenêtre qui prévient des écouteurs de son activation et de sa fermeture.
 */
public interface ListenableWindow
{
	void ajouterEcouteurFenetre(WindowListener p_ecouteur);

	void supprimerEcouteurFenetre(WindowListener p_ecouteur);
}
