package fr.pcsoft.wdjava.ui.utils;

/**
 * Constantes de tracé : épaisseur des traits fins et distance en deçà de laquelle un toucher atteint un point.
 */
public interface DrawConstants
{
	float STROKE_WIDTH = 1f;
	int MIN_HIT_DISTANCE = 10;
}
