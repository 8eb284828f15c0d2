package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDTypeBase;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

import java.util.Locale;

/**
 * Type Continent : un continent, désigné par l'identifiant que lui donne la librairie native (son code
 * de deux lettres).<br>
 */
public class WDContinent extends WDTypeBase {
	private long identifiantJNI = 0;

	/** Fabrique des continents d'un tableau à partir de leurs identifiants */
	public static class ContinentFactory implements WDTableauSimple.Factory<Long> {
		@Override
		public WDObjet creerElement(Long identifiant) {
			return new WDContinent(identifiant);
		}
	}

	public WDContinent() {
	}

	public WDContinent(long identifiantJNI) {
		this.identifiantJNI = identifiantJNI;
	}

	public final long getIdentifiantJNI() {
		return identifiantJNI;
	}

	/** Code du continent (AF, AN, AS, EU, NA, OC, SA), vide pour un continent non initialisé */
	public final String getCode() {
		return identifiantJNI == 0 ? "" : "" + (char) ((identifiantJNI >> 8) & 0xFF) + (char) (identifiantJNI & 0xFF);
	}

	@Override
	public String getNomType() {
		return "Continent";
	}

	/** Nom du continent dans la langue du système (français ou anglais) */
	@Override
	public String getString() {
		return getNom(getCode(), Locale.getDefault());
	}

	/** Nom d'un continent de code donné, en français ou en anglais */
	public static String getNom(String code, Locale langue) {
		boolean fr = langue.getLanguage().equals(Locale.FRENCH.getLanguage());
		switch (code) {
			case "AF": return fr ? "Afrique" : "Africa";
			case "AN": return fr ? "Antarctique" : "Antarctica";
			case "AS": return fr ? "Asie" : "Asia";
			case "EU": return "Europe";
			case "NA": return fr ? "Amérique du Nord" : "North America";
			case "OC": return fr ? "Océanie" : "Oceania";
			case "SA": return fr ? "Amérique du Sud" : "South America";
			default: return "";
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		if (propriete == EWDPropriete.PROP_NOM) {
			return new WDChaine(getString());
		}
		return super.getProp(propriete);
	}
}
