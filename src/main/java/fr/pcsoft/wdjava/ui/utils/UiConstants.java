package fr.pcsoft.wdjava.ui.utils;

/**
 * Constantes d'affichage des champs.
 */
public interface UiConstants
{
	/** Marge (en pixels) à gauche de l'image personnalisée d'une option */
	int customImagePaddingLeft = 8;
}
