package fr.pcsoft.wdjava.geo;

/**
 * Echec d'une fonction de géocodage.<br>
 */
public class GeocodingException extends GeoException {
	public GeocodingException(String sMessage) {
		super(sMessage);
	}
}
