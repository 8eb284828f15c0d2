package fr.pcsoft.wdjava.ws.wsdl;

import javax.xml.namespace.QName;

import java.util.LinkedList;

/**
 * Description d'un service d'un document WSDL : la liste de ses {@link WsdlPort ports}.
 *
 */
public class WsdlService extends ScopedElement {

	private LinkedList<WsdlPort> ports = null;

	public WsdlService(QName location) {
		super(location);
	}

	final WsdlPort addPort(String name) {
		WsdlPort port = new WsdlPort(name, this);
		if (ports == null) {
			ports = new LinkedList<WsdlPort>();
		}
		ports.add(port);
		return port;
	}

	/**
	 * Renvoie le premier port SOAP de ce service.
	 * @return Le port ou <code>null</code> si le service n'a aucun port SOAP.
	 */
	public final WsdlPort getSoapPort() {
		if (ports != null) {
			for (WsdlPort p : ports) {
				if (p.getBinding() != null) {
					return p;
				}
			}
		}
		return null;
	}

	@Override
	public void release() {
		super.release();
		if (ports != null) {
			for (WsdlPort p : ports) {
				p.release();
			}
			ports.clear();
			ports = null;
		}
	}
}
