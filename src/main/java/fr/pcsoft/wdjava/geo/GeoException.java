/*
 * Geolocation error with an optional numeric code, returned by getCodeErreur.
 */
package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur de géolocalisation (permission, fournisseur de position, délai...).<br>
 */
public class GeoException extends WDBaseException {
	/**
	 * Stays 0 when built from a message alone.
	 */
	private int errorCode = 0;

	public GeoException(String sMessage) {
		super(sMessage);
	}

	public GeoException(int nCode, String sMessage) {
		super(sMessage);
		errorCode = nCode;
	}

	@Override
	public int getCodeErreur() {
		return errorCode;
	}
}
