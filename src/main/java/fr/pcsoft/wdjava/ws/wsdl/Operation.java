package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.ws.wsdl.Binding.BindingStyle;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Description d'une opération d'un port.
 *
 */
public class Operation implements WsdlNode {

	/**
	 * Le port auquel appartient cette opération.
	 */
	private WsdlPort port = null;
	
	/**
	 * Le binding auquel est associée cette opération.
	 */
	private Binding binding = null;
	
	/**
	 * Le nom de cette opération.
	 */
	private String name = "";
	
	/**
	 * L'action SOAP associée à cette opération.
	 */
	private String soapAction = null;
	
	/**
	 * Le marshal associée à chaque type Java à proposer.
	 */
	private Marshal marshal = null;
	
	/**
	 * La définition de message en entrée de cette opération.
	 */
	private WsdlMessage message = null;
	
	/**
	 * La liste des paramètres à proposée dans l'appel SOAP du port proposant cette opération.
	 */
	private LinkedList<MessagePart> parts = null;
	
	/**
	 * Le style à utiliser pour cette opération, si <code>null</code>, le style utilisé est celui du binding associé.
	 */
	private BindingStyle style = null;
	
	/**
	 * Constructeur par défaut.
	 * @param name Le nom de cette opération.
	 */
	public Operation(String name) {
		this.name = name == null ? "" : name;
	}

	/**
	 * Renvoie le binding auquel est associée cette opération.
	 * @return Le binding associé à cette opération.
	 */
	public final Binding getBinding() {
		return binding;
	}

	/**
	 * Renvoie l'Action SOAP associée à cette opération.
	 * @return La valeur associée à cette opération.
	 */
	public final String getSoapAction() {
		return soapAction;
	}

	/**
	 * Permet d'obtenir la description du marshal à utiliser pour les types de donnéer associée à cette opération.
	 * @return Le marshal utilisé ou <code>null</code>.
	 */
	public final Marshal getMarshal() {
		return marshal;
	}

	/**
	 * Renvoie le nom de cette opération.
	 * @return Le nom de cette opération.
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Renvoie la définition du message en entrée de cette opération.
	 * @return La définition de ce message d'entrée ou <code>null</code>.
	 */
	public final WsdlMessage getMessage() {
		return message;
	}

	/**
	 * Renvoie le port auquel  appartient  cette opération.
	 * @return Le port de cette opération.
	 */
	public final WsdlPort getPort() {
		return port;
	}

	/**
	 * Permet d'obtenir le wsdl associé à cette opération.
	 * @return La description du Wsdl associé ou <code>null</code>.
	 */
	@Override
	public Wsdl getWsdl() {
		return port!=null ? port.getWsdl() : null;
	}

	/**
	 * Initialise le binding associé à cette opération.
	 * @param binding Le binding de cette opération.
	 */
	final void setBinding(Binding binding) {
		this.binding = binding;
	}
	
	/**
	 * Initialise le Marshal associé à cette opération.
	 * <BR>Il s'agit du marshal SOAP à utiliser.
	 * @param marshal Le marshal utilisé pour structurer les données de cette opération.
	 */
	final void setMarshal(Marshal marshal) {
		this.marshal = marshal;
	}
	
	/**
	 * Initialise la description du message d'entrée associée à cette opération.
	 * @param message La description du message.
	 */
	final void setMessage(WsdlMessage message) {
		this.message = message;
	}
	
	/**
	 * Initialise le port de cette opération.
	 * @param port Le port proposant cette opération.
	 */
	final void setPort(WsdlPort port) {
		this.port = port;
	}
	
	/**
	 * Initialise l'Action SOAP associée à cette opération.
	 * @param action L'Action SOAP à utiliser pour cette opération.
	 */
	final void setSoapAction(String action) {
		this.soapAction = action;
	}

	final void setParts(Collection<MessagePart> parts) {
		this.parts = new LinkedList<MessagePart>(parts);
	}

	/**
	 * Initialise le style à utiliser pour cette opération.
	 * <BR>Cela n'est à faire que pour une {@link Operation opération} qui utilise un style différent de celui définit par
	 * son {@link #getBinding() binding}.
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

	public BindingStyle getStyleValue() {
		return this.style==null ? this.binding.getStyle() : this.style;
	}

	@Override
	public void release() {
		name = null;
		port = null;
		if (marshal!=null) {
			marshal.release();
			marshal = null;
		}
		if (message!=null) {
			message.release();
			message = null;
		}
		if (parts!=null) {
			for (MessagePart m : parts) {
				m.release();
			} 
			parts.clear();
			parts = null;
		}
	}


}
