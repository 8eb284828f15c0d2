package fr.pcsoft.wdjava.ui.champs.fenetre;

/**
 * Fenêtre vue par les éléments qui vivent avec elle (timers...).
 */
public interface WindowElement
{
	/**
	 * @return vrai tant que la fenêtre est ouverte
	 */
	boolean estOuverte();
}
