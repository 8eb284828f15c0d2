package fr.pcsoft.wdjava.api;

/**
 * Classe des fonctions du langage sur les champs Caméra (annotation de
 * {@link fr.pcsoft.wdjava.ui.champs.camera.WDChampCameraV2}) ; le code du projet n'en appelle aucune : il utilise
 * les méthodes et les propriétés du champ.
 */
public final class WDAPICamera
{
	private WDAPICamera()
	{
	}
}
