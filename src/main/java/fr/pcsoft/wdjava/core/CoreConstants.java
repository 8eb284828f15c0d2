package fr.pcsoft.wdjava.core;

/**
 * Constantes partagées du framework.
 */
public interface CoreConstants
{
	/** Encadre l'indice d'une série au début d'une ligne de bulle d'aide (ex. "\u00011\u0001texte"). */
	String SERIES_INDEX_DELIMITER = "\u0001";
}
