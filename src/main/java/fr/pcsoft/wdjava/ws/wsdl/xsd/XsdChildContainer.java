/*
 * Lets a parser append child XsdElement objects to a containing component.
 */
package fr.pcsoft.wdjava.ws.wsdl.xsd;

public interface XsdChildContainer
{
	void addChild(XsdElement element);
}
