package fr.pcsoft.wdjava.ws.wsdl;

import javax.xml.namespace.QName;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Description d'un message d'un document WSDL : la liste de ses {@link MessagePart parties}.
 *
 */
public class WsdlMessage extends ScopedElement {

	private LinkedList<MessagePart> parts = null;

	public WsdlMessage(QName location) {
		super(location);
	}

	final MessagePart addPart(String name, QName element, QName type) {
		MessagePart part = new MessagePart(name, element, type);
		part.setMessage(this);
		if (parts == null) {
			parts = new LinkedList<MessagePart>();
		}
		parts.add(part);
		return part;
	}

	/**
	 * Renvoie les parties de ce message.
	 * @return La liste des parties (éventuellement vide).
	 */
	public final List<MessagePart> getParts() {
		return parts == null ? Collections.<MessagePart>emptyList() : parts;
	}

	@Override
	public void release() {
		super.release();
		if (parts != null) {
			for (MessagePart p : parts) {
				p.release();
			}
			parts.clear();
			parts = null;
		}
	}
}
