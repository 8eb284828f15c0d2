package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Marshal SOAP associé aux types de données d'une {@link Operation opération}.
 *
 */
public interface Marshal {

	void release();
}
