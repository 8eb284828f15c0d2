package fr.pcsoft.wdjava.ws.wsdl;

import javax.xml.namespace.QName;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Description d'un élément de type portType (cf. {@link WsdlService service WSDL}).
 *
 */
public class PortType extends ScopedElement {

	/**
	 * La liste des opérations proposée par ce portType.
	 */
	private LinkedList<PortOperation> operations = null;
	
	/**
	 * <code>true</code>si un binding a été créé pour cet élément.
	 */
	private boolean bindingFlag = false;
	
	
	/**
	 * Constructeur par défaut.
	 * @param location Le nom de cet élément.
	 */
	public PortType(QName location) {
		super(location);
	}

	private final void addOperation(PortOperation operation) {
		if (operations==null) {
			operations = new LinkedList<PortOperation>();
		}//Fin de if (operations==null)
		operations.add(operation);
	}
	
	/**
	 * Permet de récupérer l'opération d'indice spécifiée.
	 * @param index l'indice de l'opération à rechercher (n'utiliser que pour les boucles au vu des performances).
	 * @return L'opération indiquée ou <code>null</code> si l'index est non valide.
	 */
	public final PortOperation getOperation(int index) {
		return operations==null || index<0 || index>=operations.size() ? null : operations.get(index);
	}
	
	final PortOperation createOperation(String name) {
		PortOperation o = new PortOperation(name);
		o.setParent(this);
		addOperation(o);
		return o;
	}
	
	final void setBindingFlag(boolean t) {
		this.bindingFlag = t;
	}
	
	public Iterator<PortOperation> operationIterator() {
		return operations!=null ? operations.iterator() : null;
	}
	
	/**
	 * Permet d'obtenir le nombre d'opérations intégré à ce PortType.
	 * @return Le nombre de méthodes proposées ou 0.
	 */
	public final int getOperationCount() {
		return operations==null ? 0 : operations.size();
	}
	
	public final boolean isBindingFlag() {
		return bindingFlag;
	}
	
	@Override
	public void release() {
		super.release();
		if (operations!=null) {
			for (PortOperation op : operations) {
				op.release();
			} 
			operations.clear();
			operations=null;
		}
	}	

	
}
