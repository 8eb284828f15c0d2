package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.types.WDTypeBase;

/**
 * Groupe de Beacons d'une région, passé à la procédure de la région à l'entrée et à la sortie.<br>
 */
public class WDBeaconGroupe extends WDTypeBase {
	private final WDBeaconRegion region;

	public WDBeaconGroupe(WDBeaconRegion region) {
		this.region = region;
	}

	/**
	 * Nom du groupe.<br>
	 */
	@Override
	public String getString() {
		return region.getGroupName();
	}

	@Override
	public String getNomType() {
		return "beaconGroupe";
	}
}
