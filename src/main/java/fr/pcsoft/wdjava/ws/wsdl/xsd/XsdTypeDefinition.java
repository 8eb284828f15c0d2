package fr.pcsoft.wdjava.ws.wsdl.xsd;

/**
 * Définition d'un type ou d'un élément déclaré dans un schéma XSD.
 */
public interface XsdTypeDefinition
{
	/**
	 * Renvoie le type XSD de cette définition.
	 * @return Le type XSD.
	 */
	XsdType getType();
}
