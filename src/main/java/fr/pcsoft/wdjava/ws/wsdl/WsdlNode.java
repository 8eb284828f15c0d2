package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Interface définissant un élément d'un document WSDL.
 *
 */
public interface WsdlNode {
	
	public Wsdl getWsdl();
	
	public void release();

}
