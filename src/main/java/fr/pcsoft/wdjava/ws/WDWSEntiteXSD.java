package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ws.soap.ComplexValue;
import fr.pcsoft.wdjava.ws.soap.SoapValue;
import fr.pcsoft.wdjava.ws.wsdl.Wsdl;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdTypeDefinition;

/**
 * Une variable d'un type XSD déclaré dans le document WSDL d'un service : élément simple ou structure dont
 * les sous-éléments sont accessibles par leur nom.
 *
 */
public class WDWSEntiteXSD extends WDObjet {

	private SoapValue valeur = null;

	/**
	 * Crée une variable de l'élément (ou du type) XSD de nom indiqué.
	 * @param wsdl Le document WSDL qui déclare l'élément.
	 * @param nomElement Le nom de l'élément dans l'espace de noms cible de son schéma.
	 */
	public WDWSEntiteXSD(Wsdl wsdl, String nomElement) {
		XsdTypeDefinition definition = wsdl.findSchemaType(nomElement);
		if (definition != null && definition.getType() != null) {
			valeur = definition.getType().getSoapType();
			valeur.setNom(nomElement);
		}
	}

	WDWSEntiteXSD(SoapValue valeur) {
		this.valeur = valeur;
	}

	/**
	 * Renvoie la valeur SOAP de cette variable.
	 */
	final SoapValue getSoapValue() {
		return valeur;
	}

	/**
	 * Renvoie le sous-élément de nom indiqué.
	 * @param nom Le nom du sous-élément.
	 * @return Le sous-élément ou <code>null</code> s'il n'existe pas.
	 */
	@Override
	public WDWSEntiteXSD getElement(String nom) {
		if (valeur instanceof ComplexValue) {
			ComplexValue structure = (ComplexValue) valeur;
			int i = structure.indexOfChild(nom, 0, false);
			if (i >= 0) {
				return new WDWSEntiteXSD(structure.getChild(i));
			}
		}
		return null;
	}

	@Override
	public void setValeur(WDObjet v) {
		if (valeur != null) {
			valeur.setWDValue(v);
		}
	}

	@Override
	public WDObjet getValeur() {
		WDObjet v = valeur != null ? valeur.toWD() : null;
		return v != null ? v : this;
	}

	@Override
	public String getString() {
		WDObjet v = valeur != null ? valeur.toWD() : null;
		return v != null ? v.getString() : "";
	}
}
