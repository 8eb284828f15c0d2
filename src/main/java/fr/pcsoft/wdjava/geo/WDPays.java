package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDTypeBase;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

import java.util.Locale;

/**
 * Type Pays : un pays, désigné par l'identifiant que lui donne la librairie native (son code ISO 3166
 * de deux lettres).<br>
 */
public class WDPays extends WDTypeBase {
	private long identifiantJNI = 0;

	/** Fabrique des pays d'un tableau à partir de leurs identifiants */
	public static class PaysFactory implements WDTableauSimple.Factory<Long> {
		@Override
		public WDObjet creerElement(Long identifiant) {
			return new WDPays(identifiant);
		}
	}

	public WDPays() {
	}

	public WDPays(long identifiantJNI) {
		this.identifiantJNI = identifiantJNI;
	}

	/** Code ISO du pays, vide pour un pays non initialisé */
	public final String getCode() {
		return identifiantJNI == 0 ? "" : "" + (char) ((identifiantJNI >> 8) & 0xFF) + (char) (identifiantJNI & 0xFF);
	}

	@Override
	public String getNomType() {
		return "Pays";
	}

	/** Nom du pays dans la langue du système */
	@Override
	public String getString() {
		return identifiantJNI == 0 ? "" : new Locale("", getCode()).getDisplayCountry();
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		if (propriete == EWDPropriete.PROP_NOM) {
			return new WDChaine(getString());
		}
		return super.getProp(propriete);
	}
}
