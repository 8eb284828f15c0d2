package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.core.debug.DebugAssert;
import javax.xml.namespace.QName;

import java.util.HashMap;
import java.util.Map;

/**
 * Les définitions issues d'un document WSDL.
 *
 */
public class Definitions implements WsdlNode {

	/**
	 * Le Document WSDL associé.
	 */
	private Wsdl wsdl = null;
	
	/**
	 * Le namespace cible.
	 */
	private String targetNamespace = "";
	/**
	 * Les définitions de types associées à ces définitions de document WSDL.
	 */
	private WsdlTypes types = null;

	/**
	 * La liste des éléments PortType associé à tous ces éléments.
	 */
	private Map<QName, PortType> portTypes = null;
	
	/**
	 * Le Dictionnaire des Messages associé à ces définitions.
	 */
	private Map<QName, WsdlMessage> messages = null;
	/**
	 * La liste des bindings associé à ces définitions.
	 */
	private Map<QName, Binding> bindings = null;
	/**
	 * La liste des services offert par ces définitions.
	 */
	private Map<QName, WsdlService> services = null;

	/**
	 * Constructeur par défaut.
	 */
	public Definitions() {

	}
			
	/**
	 * Ajoute un binding à cette liste de définition.
	 * @param b Le binding à associer.
	 */
	private final void putBinding(Binding b) {
		if (bindings==null) {
			bindings = new HashMap<QName, Binding>();
		}
		bindings.put(b.getLocation(),b);
	}
	
	/**
	 * Ajoute un portType à ces définitions.
	 * @param type Le portType à associer.
	 */
	private final void putPortType(PortType type) {
		if (portTypes==null) {
			portTypes = new HashMap<QName, PortType>();
		}
		portTypes.put(type.getLocation(), type);
	}
	
	/**
	 * Ajoute un message au définitions.
	 * @param message Le message à associer.
	 */
	private final void putMessage(WsdlMessage message) {
		if (messages==null) {
			messages = new HashMap<QName, WsdlMessage>();
		}
		messages.put(message.getLocation(), message);
	}

	private final void putService(WsdlService service) {
		if (services==null) {
			services = new HashMap<QName, WsdlService>();
		}
		services.put(service.getLocation(), service);		
	}
	
	private final void setTypes(WsdlTypes types) {
		DebugAssert.assertNull(this.types,"Un élément Types a déjà été déclaré.");
		if (this.types==null) {
			this.types = types;
		}//Fin de if (this.types==null)
	}
	
	/**
	 * Ajoute un binding à cette liste des définition courante.
	 * @param name Le nom du binding à créer.
	 * @return Le binding créé.
	 */
	final Binding addBinding(QName name) {
		Binding b = new Binding(name);
		b.setDefinitions(this);
		putBinding(b);
		return b;
	}

	@Override
	public final Wsdl getWsdl() {
		return wsdl;
	}

	final Binding addBindingNamed(String name) {
		return this.addBinding(new QName(targetNamespace, name));
	}
	
	final WsdlTypes addTypes() {
		WsdlTypes types=new WsdlTypes();
		types.setDefinitions(this);
		setTypes(types);
		return types;
	}
	
	final void setWsdl(Wsdl wsdl) {
		DebugAssert.assertNull(this.wsdl,"L'élément est déjà associé à un document WSDL");
		this.wsdl = wsdl;
	}
	
	/**
	 * Ajoute un PortType à cette liste des définit.
	 * @param name Le nom de l'élément à créer.
	 * @return Le portType associé.
	 */
	final PortType addPortType(QName name) {
		PortType p = new PortType(name);
		p.setDefinitions(this);
		putPortType(p);
		return p;
	}
	
	final PortType addPortTypeNamed(String name) {
		return this.addPortType(new QName(this.targetNamespace, name==null ? "" : name));
	}
	
	/**
	 * Ajoute un nouveau message dans la liste des définitions.
	 * @param name Le nom du message à créer.
	 * @return Le message ajouté.
	 */
	final WsdlMessage addMessage(QName name) {
		WsdlMessage message = new WsdlMessage(name);
		message.setDefinitions(this);
		putMessage(message);
		return message;
	}
	
	final WsdlMessage addMessageNamed(String name) {
		return this.addMessage(new QName(this.targetNamespace, name));
	}
	
	/**
	 * Renvoie  le nom  de l'espace  de noms associé  à ce document.
	 * <BR>C'est l'espace de noms associé au serveur.
	 * @return Le namespace cible de ce document.
	 */
	public String getTargetNamespace() {
		return targetNamespace;
	}
	
	/**
	 * Recherche le binding correspondant au nom indiqué.
	 * @param name Le nom du binding à rechercher.
	 * @return Le binding trouvé ou <code>null</code>.
	 */
	final Binding findBinding(QName name) {
		return bindings==null ? null : bindings.get(name);
	}
	
	final WsdlService addService(String name) {
		WsdlService service = new WsdlService(new QName(targetNamespace, name));
		service.setDefinitions(this);
		putService(service);
		return service;
	}

	
	public final WsdlTypes getTypes() {
		return types;
	}
	
	/**
	 * Permet de rechercher le PortType associé au nom indiqué.
	 * @param name Le nom du type de port à rechercher.
	 * @return Le PortType correspondant ou <code>null</code> si aucun ne correspond.
	 */
	final PortType findPortType(QName name) {
		return portTypes==null ? null : portTypes.get(name);
	}
	
	/**
	 * Initialise le namespace cible associé à ce document.
	 * <BR>C'est l'espace de noms associé au serveur.
	 * @param namespace Le namespace cible associé à ce document
	 */
	final void setTargetNamespace(String namespace) {
		this.targetNamespace = (namespace==null ? "" : namespace);
	}
	
	/**
	 * Recherche le message correspondant au nom indiqué parmi les messages déclarés dans ces définitions.
	 * @param name Le nom du message à rechercher.
	 * @return Le message trouvé ou <code>null</code>.
	 */
	final WsdlMessage findMessage(QName name) {
		return messages==null ? null : messages.get(name);
	}
	
	final WsdlService findService(QName location) {
		return services==null ? null : services.get(location);
	}
	
	
	@Override
	public void release() {
		wsdl = null;
		targetNamespace = null;
		if (types!=null) {
			types.release();
			types = null;
		}
		if (portTypes!=null) {
			for (PortType p : portTypes.values()) {
				p.release();
			} 
			portTypes.clear();
			portTypes = null;
		}
		if (messages!=null) {
			for (WsdlMessage p : messages.values()) {
				p.release();
			} 
			messages.clear();
			messages = null;
		}
		if (bindings!=null) {
			for (Binding b : bindings.values()) {
				b.release();
			} 
			bindings.clear();
			bindings = null;
		}
		if (services!=null) {
			for (WsdlService s : services.values()) {
				s.release();
			} 
			services.clear();
			services = null;
		}

	}


}
