/*
 * Execution platforms on which the application can run.
 */
package fr.pcsoft.wdjava.core.application;

/**
 * Plate-formes d'exécution.
 */
public enum TypePlateforme
{
	ANDROID
}
