package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.ws.soap.SoapCall.SoapVersion;
import javax.xml.namespace.QName;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Description du binding entre le Port et le PortType.
 *
 */
public class Binding extends ScopedElement {

	/**
	 * Type de binding Rpc.
	 */
	public static final String STYLE_RPC = "rpc";

	/**
	 * Type de binding document.
	 */
	public static final String STYLE_DOCUMENT = "document";

	/**
	 * Enumération des types de Binding.
	 */
	public enum BindingStyle {
		/**
		 * <code>RPC</code>.
		 */
		RPC,
		/**
		 * <code>Document</code>.
		 */
		DOCUMENT
	}

	/**
	 * LE PortType associée à ce binding.
	 */
	private PortType portType = null;
	
	/**
	 * La liste des opérations proposée avec ce binding.
	 */
	private LinkedList<Operation> operations = null;
	
	/**
	 * <code>true</code> si le PortType associé à ce binding a été vérifié.  
	 */
	private boolean nameChecked = false;
	
	/**
	 * La version SOAP à utiliser pour ce binding.
	 */
	private SoapVersion soapVersion = SoapVersion.VERSION_11;
	
	/**
	 * Le style à utiliser avec ce binding.
	 */
	private BindingStyle style = BindingStyle.RPC;
	
	
	/**
	 * Constructeur par défaut.
	 */
	public Binding(QName location) {
		super(location);
	}
	
	private final void addOperation(Operation operation) {
		if (operations==null) {
			operations = new LinkedList<Operation>();
		}//Fin de if (operations==null)
		operations.add(operation);
	}
	
	final Operation createOperation(String name) {
		Operation o = new Operation(name);
		o.setBinding(this);
		addOperation(o);
		return o;
	}
	

	/**
	 * Initialise la version SOAP de ce binding.
	 * @param v La version SOAP pour ce binding.
	 */
	final void setSoapVersion(SoapVersion v) {
		soapVersion = v;
	}

	/**
	 * Initialise le portType associé à ce binding.
	 * @param p Le portType associé à ce binding.
	 */
	final void setPortType(PortType p) {
		portType = p;
	}

	/**
	 * Permet de savoir si le nom du {@link #setPortType(PortType) portType} associé à ce Binding a été vérifié.
	 * @param b <code>true</code> si le Binding a été vérifié.
	 */
	final void setNameChecked(boolean b) {
		this.nameChecked = b;
	}
	
	/**
	 * Initialise le style à utiliser pour ce binding.
	 * <BR>Cela peut être modifier afin de spécifier un style différent pour une {@link Operation opération précise}.
	 * @param style Le style associé à cet opération ou <code>null</code>.
	 */
	final void setStyle(String style) {
		if (style!=null) {
			BindingStyle bindingStyle;
			if (style.equalsIgnoreCase(Binding.STYLE_DOCUMENT)) {
				bindingStyle=BindingStyle.DOCUMENT;
			} else {
				DebugAssert.assertTrue(style.equalsIgnoreCase(Binding.STYLE_RPC),"Le type de binding n'est ni RPC, ni document.");
				bindingStyle=BindingStyle.RPC;
			}//Fin de if (style.equalsIgnoreCase(Binding.STYLE_DOCUMENT))			
			this.style = bindingStyle;
		}//Fin de if (style!=null)
	}
	
	public final Iterator<Operation> operationIterator() {
		return operations==null ? null : operations.iterator();
	}
	
	/**
	 * Renvoie le PortType associé à ce binding.
	 * @return Le PortType de ce binding.
	 */
	public final PortType getPortType() {
		return portType;
	}

	/**
	 * Permet de savoir si le Binding a été vérifié auprès de son {@link #getPortType() PortType}.
	 * @return <code>true</code> si la vérification a été effectuée avec succès.
	 */
	public final boolean isNameChecked() {
		return nameChecked;
	}

	/**
	 * Renvoie la version de SOAP à utiliser pour ce binding.
	 * @return La version SOAP à utiliser.
	 */
	public final SoapVersion getSoapVersion() {
		return soapVersion;
	}

	public BindingStyle getStyle() {
		return this.style;
	}
	
	
	@Override
	public void release() {
		super.release();
		portType = null;
		if (operations!=null) {
			for (Operation operation : operations) {
				operation.release();
			} 
			operations.clear();
			operations=null;
		}
	}


}
