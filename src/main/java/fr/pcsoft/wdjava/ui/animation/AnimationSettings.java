package fr.pcsoft.wdjava.ui.animation;

/**
 * Paramètres de déroulement d'une animation : délai avant le démarrage et durée, en millisecondes.
 */
public interface AnimationSettings
{
	int getDelay();

	int getDuration();

	void release();
}
