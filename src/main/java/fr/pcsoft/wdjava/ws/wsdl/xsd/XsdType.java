package fr.pcsoft.wdjava.ws.wsdl.xsd;

import fr.pcsoft.wdjava.ws.soap.SoapValue;
import javax.xml.namespace.QName;

public interface XsdType
{
	/**
	 * Récupère le QName du type XSD.
	 * 
	 * @return Le QName.
	 */
	public QName getQName();

	public String getName();

	public boolean isSimple();

	/**
	 * <p>
	 * Récupère une instance du type SOAP correspondant au type XSD.<tt>null</tt> si le type XSD ne possède pas d'équivalent SOAP.
	 * </p>
	 * 
	 * @return Le type SOAP.
	 */
	public SoapValue getSoapType();
	
	public boolean isVoid();
	
	public boolean matches(XsdType t);
}
