package fr.pcsoft.wdjava.core.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marque une fonction du langage avec la famille d'API à laquelle elle appartient.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface WDAPI
{
	API value();

	/** Familles d'API */
	enum API
	{
		STD
	}
}
