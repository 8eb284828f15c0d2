package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDTypeBase;

/**
 * Type Marqueur : un point d'une carte, avec sa position, son nom, son image et la procédure
 * appelée lors d'un clic.<br>
 */
public class WDMarqueur extends WDTypeBase {
	private final WDGeoPosition position = new WDGeoPosition();
	private String nom = "";
	private String image = "";

	/**
	 * Nom de la procédure appelée lors d'un clic sur le marqueur.<br>
	 */
	private String actionClic = "";

	@Override
	public String getNomType() {
		return "Marqueur";
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		switch (propriete) {
			case PROP_POSITION:
				return position;
			case PROP_NOM:
				return new WDChaine(nom);
			case PROP_IMAGE:
				return new WDChaine(image);
			case PROP_ACTIONCLIC:
				return new WDChaine(actionClic);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur) {
		switch (propriete) {
			case PROP_POSITION:
				position.setValeur(valeur);
				break;
			case PROP_NOM:
				nom = valeur.getString();
				break;
			case PROP_IMAGE:
				image = valeur.getString();
				break;
			case PROP_ACTIONCLIC:
				actionClic = valeur.getString();
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}
}
