package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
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

	/**
	 * Renvoie les sous-éléments de nom indiqué (élément répété), vus comme une collection ; le premier
	 * d'entre eux donne sa valeur et ses propres sous-éléments.
	 * @param nom Le nom des sous-éléments.
	 * @return La collection ou <code>null</code> si aucun sous-élément ne porte ce nom.
	 */
	public WDWSEntiteXSD getChild(String nom) {
		if (valeur instanceof ComplexValue && ((ComplexValue) valeur).indexOfChild(nom, 0, false) >= 0) {
			return new Repetition((ComplexValue) valeur, nom);
		}
		return null;
	}

	/**
	 * Les sous-éléments d'une structure qui portent un même nom.
	 */
	private static final class Repetition extends WDWSEntiteXSD implements IWDCollection {
		private final ComplexValue parent;
		private final String nom;

		Repetition(ComplexValue parent, String nom) {
			super(parent.getChild(parent.indexOfChild(nom, 0, false)));
			this.parent = parent;
			this.nom = nom;
		}

		@Override
		public long getNbElementTotal() {
			return parent.countChildren(nom, false);
		}

		@Override
		public WDObjet getElementByIndice(long nIndice) {
			int i = parent.indexOfChild(nom, 0, false);
			for (long n = 0; n < nIndice && i >= 0; n++) {
				i = parent.indexOfChild(nom, i + 1, false);
			}
			return i >= 0 ? new WDWSEntiteXSD(parent.getChild(i)) : null;
		}

		/**
		 * Elément d'indice donné (à partir de 1) ; au-delà du dernier, l'élément est ajouté.
		 */
		@Override
		public WDObjet get(int nIndice) {
			while (getNbElementTotal() < nIndice) {
				SoapValue modele = parent.getChild(parent.indexOfChild(nom, 0, false));
				SoapValue copie = modele.getClone();
				copie.reset();
				parent.addChild(copie);
			}
			return getElementByIndice(nIndice - 1);
		}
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
