package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDTypeBase;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

/**
 * Détection d'un Beacon : sa distance estimée (en mètres, négative si la mesure a échoué).<br>
 */
public class WDBeaconInfoDetection extends WDTypeBase {
	/**
	 * Elément du tableau des détections passé à la procédure d'une région.<br>
	 */
	public static class Factory implements WDTableauSimple.Factory<WDBeaconInfoDetection> {
		@Override
		public WDObjet creerElement(WDBeaconInfoDetection detection) {
			return detection;
		}
	}

	private final double distance;

	public WDBeaconInfoDetection(double dDistance) {
		distance = dDistance;
	}

	public final double getDistance() {
		return distance;
	}

	@Override
	public String getString() {
		return String.valueOf(distance);
	}

	@Override
	public String getNomType() {
		return "beaconInfoDétection";
	}
}
