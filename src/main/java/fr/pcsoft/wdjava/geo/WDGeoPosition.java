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
	private double latitude = 0;
	private double longitude = 0;

	/**
	 * Vrai pour une position fournie par le framework (notification de déplacement).<br>
	 */
	private boolean internal = false;

	public WDGeoPosition() {
	}

	public WDGeoPosition(Location location) {
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	public final void setInternal(boolean bInternal) {
		internal = bInternal;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final double getLongitude() {
		return longitude;
	}

	@Override
	public String getNomType() {
		return "géoPosition";
	}

	@Override
	public String getString() {
		return latitude + "," + longitude;
	}

	@Override
	public void setValeur(WDObjet valeur) {
		WDGeoPosition position = valeur != null ? valeur.checkType(WDGeoPosition.class) : null;
		if (position == null) {
			super.setValeur(valeur);
			return;
		}
		latitude = position.latitude;
		longitude = position.longitude;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		switch (propriete) {
			case PROP_LATITUDE:
				return new WDReel(latitude);
			case PROP_LONGITUDE:
				return new WDReel(longitude);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur) {
		switch (propriete) {
			case PROP_LATITUDE:
				latitude = valeur.getDouble();
				break;
			case PROP_LONGITUDE:
				longitude = valeur.getDouble();
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}
}
