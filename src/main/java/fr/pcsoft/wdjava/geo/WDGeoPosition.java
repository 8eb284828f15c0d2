/*
 * Holds a latitude and longitude as two language reals that property reads hand out directly, so
 * writes through them move this position. Assigning another position copies both values, and any
 * other value goes to the base type.
 */
package fr.pcsoft.wdjava.geo;

import android.location.Location;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.WDTypeBase;

/**
 * Type géoPosition : une position géographique (latitude et longitude en degrés).<br>
 */
public class WDGeoPosition extends WDTypeBase {
	// rendues telles quelles par ..Latitude et ..Longitude : y affecter une valeur change la position
	private final WDReel latitude = new WDReel();
	private final WDReel longitude = new WDReel();

	/**
	 * Vrai pour une position fournie par le framework (notification de déplacement).<br>
	 */
	private boolean internal = false;

	public WDGeoPosition() {
	}

	/**
	 * A null location leaves both coordinates as freshly created.
	 */
	public WDGeoPosition(Location location) {
		if (location != null) {
			latitude.setValeur(location.getLatitude());
			longitude.setValeur(location.getLongitude());
		}
	}

	public final void setInternal(boolean bInternal) {
		internal = bInternal;
	}

	public final double getLatitude() {
		return latitude.getDouble();
	}

	public final double getLongitude() {
		return longitude.getDouble();
	}

	@Override
	public String getNomType() {
		return "géoPosition";
	}

	@Override
	public String getString() {
		// Example: latitude 48.85 and longitude 2.35 give "48.85,2.35", using Java's double
		// formatting.
		return getLatitude() + "," + getLongitude();
	}

	@Override
	public void setValeur(WDObjet valeur) {
		// A null value, or one that checkType does not return as a position, goes to the base
		// type's assignment.
		WDGeoPosition position = valeur != null ? valeur.checkType(WDGeoPosition.class) : null;
		if (position == null) {
			super.setValeur(valeur);
			return;
		}
		// The fields are final, so assignment calls setValeur on the existing reals instead of
		// replacing them.
		latitude.setValeur(position.latitude);
		longitude.setValeur(position.longitude);
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		switch (propriete) {
			case PROP_LATITUDE:
				return latitude;
			case PROP_LONGITUDE:
				return longitude;
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur) {
		switch (propriete) {
			case PROP_LATITUDE:
				latitude.setValeur(valeur);
				break;
			case PROP_LONGITUDE:
				longitude.setValeur(valeur);
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}
}
