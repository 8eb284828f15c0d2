package fr.pcsoft.wdjava.ws.wsdl;

/**
 * Description d'un élément d'un port {@link PortType}.
 *
 */
public abstract class WsdlChild implements WsdlNode {

	/**
	 * Le nom de cette valeur.
	 */
	private String name = null;
	private PortType parent = null;
	
	public WsdlChild(String name) {
		setName(name);
	}
	
	/**
	 * Le nom de cet élément.
	 * @return Le nom de l'élément.
	 */
	public final String getName() {
		return name;
	}

	@Override
	public Wsdl getWsdl() {
		return parent!=null ? parent.getWsdl() : null;
	}
		
	/**
	 * Initialise le parent de cet élément.
	 * @param parent Le PortType parent de cet élément.
	 */
	final void setParent(PortType parent) {
		this.parent = parent;
	}

	/**
	 * Permet de changer le nom associé à cet élément.
	 * @param name Le nom à associer à cette méthode.
	 */
	final void setName(String name) {
		this.name = name==null ? "" : name;
	}

	public PortType getParent() {
		return parent;
	}

	@Override
	public void release() {
		name = null;
		this.parent = null;
	}


	
	
}
