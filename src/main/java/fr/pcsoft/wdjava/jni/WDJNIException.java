package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur remontée par un appel à une fonction de la librairie native (voir {@link WDJNIHelper}).<br>
 */
public class WDJNIException extends WDBaseException {
	public WDJNIException(String message) {
		super(message);
	}
}
