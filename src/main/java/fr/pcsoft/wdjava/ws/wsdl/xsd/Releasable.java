package fr.pcsoft.wdjava.ws.wsdl.xsd;

/**
 * Un élément du modèle XSD qui libère ses ressources.
 */
public interface Releasable
{
	void release();
}
