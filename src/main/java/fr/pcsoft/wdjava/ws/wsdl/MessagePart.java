package fr.pcsoft.wdjava.ws.wsdl;

import javax.xml.namespace.QName;

/**
 * Une partie d'un {@link WsdlMessage message} : un paramètre d'appel ou de retour d'une opération.
 * <BR>Elle est décrite soit par un élément (style document), soit par un type (style rpc).
 *
 */
public class MessagePart implements WsdlNode {

	private String name = "";
	private QName element = null;
	private QName type = null;
	private WsdlMessage message = null;

	MessagePart(String name, QName element, QName type) {
		this.name = name == null ? "" : name;
		this.element = element;
		this.type = type;
	}

	/**
	 * Renvoie le nom de cette partie.
	 * @return Le nom de la partie.
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Renvoie l'élément XSD qui décrit cette partie.
	 * @return L'élément ou <code>null</code>.
	 */
	public final QName getElement() {
		return element;
	}

	/**
	 * Renvoie le type XSD de cette partie.
	 * @return Le type ou <code>null</code>.
	 */
	public final QName getTypeName() {
		return type;
	}

	final void setMessage(WsdlMessage message) {
		this.message = message;
	}

	@Override
	public Wsdl getWsdl() {
		return message != null ? message.getWsdl() : null;
	}

	@Override
	public void release() {
		name = null;
		element = null;
		type = null;
		message = null;
	}
}
