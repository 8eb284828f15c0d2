package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Un port d'un {@link WsdlService service} : l'adresse du service et le {@link Binding binding} à utiliser.
 *
 */
public class WsdlPort implements WsdlNode {

	private String name = "";
	private WsdlService service = null;
	private Binding binding = null;
	private String address = "";

	WsdlPort(String name, WsdlService service) {
		this.name = name == null ? "" : name;
		this.service = service;
	}

	public final String getName() {
		return name;
	}

	public final WsdlService getService() {
		return service;
	}

	/**
	 * Renvoie le binding SOAP de ce port.
	 * @return Le binding ou <code>null</code> si le port n'est pas un port SOAP.
	 */
	public final Binding getBinding() {
		return binding;
	}

	/**
	 * Renvoie l'adresse (URL) à laquelle le service répond.
	 * @return L'adresse du service.
	 */
	public final String getAddress() {
		return address;
	}

	final void setBinding(Binding binding) {
		this.binding = binding;
	}

	final void setAddress(String address) {
		this.address = address == null ? "" : address;
	}

	@Override
	public Wsdl getWsdl() {
		return service != null ? service.getWsdl() : null;
	}

	@Override
	public void release() {
		name = null;
		service = null;
		binding = null;
		address = null;
	}
}
