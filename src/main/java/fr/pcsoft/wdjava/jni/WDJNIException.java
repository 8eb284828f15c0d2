package fr.pcsoft.wdjava.jni;

/**
 * Erreur remontée par un appel à une fonction de la librairie native (voir {@link WDJNIHelper}).<br>
 */
public class WDJNIException extends Exception {
	public WDJNIException(String message) {
		super(message);
	}
}
