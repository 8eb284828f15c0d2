package fr.pcsoft.wdjava.ws.wsdl;

import javax.xml.namespace.QName;

/**
 * Description d'un élément dont l'étendue et la définition dépend d'une définition spécifique.
 *
 */
public abstract class ScopedElement implements WsdlNode {

	/**
	 * Le modèle de définitions auquel est associée cette opération.
	 */
	private Definitions definitions = null;
	
	/**
	 * L'emplacement de cet élément dans le document.
	 */
	private QName location = null;
	
	
	/**
	 * Constructeur par défaut.
	 */
	public ScopedElement(QName location) {
		this.location = location;
	}

	/**
	 * Renvoie le modèle de définitions auquel est associée cette opération.
	 * @return Le modèle de définitions associées.
	 */
	public Definitions getDefinitions() {
		return this.definitions;
	}

	@Override
	public Wsdl getWsdl() {
		return this.definitions.getWsdl();
	}

	/**
	 * Initialise le modèle de définition associé à cet élément.
	 * @param definitions Le modèle de ditions associé à l'élément à créer.
	 */
	final void setDefinitions(Definitions definitions) {
		this.definitions = definitions;
	}

	/**
	 * Permet d'obtenir l'emplacement de cet élément dans le document WSDL.
	 * @return L'emplacement de cet élément.
	 */
	public final QName getLocation() {
		return this.location;
	}
	
	@Override
	public void release() {
		this.definitions = null;
		this.location = null;
	}
}
