package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.ws.WsdlException;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdNames;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdType;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdTypeDefinition;
import javax.xml.namespace.QName;

import java.util.LinkedList;

/**
 * Description de la définition et des ressources associées à un document WSDL.
 *
 */
public class Wsdl {

	/**
	 * L'emplacement de ce document WSDL.
	 */
	private String location = "";
	
	/**
	 * Les définitions d'étendue liées à ce document WSDL.
	 */
	private LinkedList<Definitions> definitions = new LinkedList<Definitions>();
	
	
	Wsdl() {
	}

	/**
	 * Permet de charger la définition WSDL à partir d'une location.
	 * @param location L'emplacement de la méta donnée WSDL à utiliser.
	 * @return L'objet {@link Wsdl} correspondant ou <code>null</code> en cas d'erreur.
	 */
	public static final Wsdl load(String location) {
		WsdlParser parser = new WsdlParser();
		Wsdl wsdl=null;		
		try {
			 wsdl = parser.parse(location);
		} catch (WsdlException e) {
			WDErreurManager.reportError(e.getMesssageSysteme(), ResourceMessages.getErrorMessage("#ECHEC_CHARGEMENT_WSDL", location), e.getMessage());
		}		
		return wsdl;	
	}	
	
	/**
	 * Ajoute une définition pour cette définition WSDL.
	 * @param definitions La nouvelle définition à placer dans ce document WSDL.
	 */
	private final void addDefinitions(Definitions definitions) {
		this.definitions.add(definitions);
	}
	
	/**
	 * Recherche le binding associé à la valeur spécifiée.
	 * @param name Le binding à rechercher.
	 * @return Le binding recherché ou <code>null</code>.
	 */
	final Binding findBinding(Object name) {
		Binding result=null;
		QName n;
		for (Definitions d : definitions) {
			n = name instanceof QName ? (QName)name : 
				                             new QName(d.getTargetNamespace(), name.toString());
			result = d.findBinding(n);
			if (result!=null) {
				break;
			}//Fin de if (result!=null)
		}//Fin de for (Definitions d : definitions)
		return result;
	}
	
	final Definitions createDefinitions() {
		Definitions definition = new Definitions();
		definition.setWsdl(this);
		addDefinitions(definition);
		return definition;
	}
	
	/**
	 * Recherche le PortType associé.
	 * @param name Le nom du PortType à rechercher.
	 * @return Le portType correspondant ou <code>null</code>.
	 */
	final PortType findPortType(QName name) {
		PortType result=null;
		for (Definitions d : definitions) {
			result = d.findPortType(name);
			if (result!=null) {
				break;
			}//Fin de if (result!=null)			
		}//Fin de for (Definitions d : definitions)
		
		return result;
	}
	
	final PortType findPortTypeNamed(String name) {
		PortType result=null;
		for (Definitions d : definitions) {
			result = d.findPortType(new QName(d.getTargetNamespace(), name));
			if (result!=null) {
				break;
			}//Fin de if (result!=null)			
		}//Fin de for (Definitions d : definitions)
		
		return result;
	}

	public final XsdType findSchemaElement(QName location) {
		XsdType type=null;
		if (XsdNames.isXsdNamespace(location)) {
			type = XsdNames.getInstance(location.getLocalPart());
		} else {
			for (Definitions d : definitions) {
				type = d.getTypes().getType(location);
				if (type!=null) {
					break;
				}//Fin de if (type!=null)
			}//Fin de for (Definitions d : definitions)			
		}//Fin de if (XsdNames.isXsdNamespace(location))		
		return type;
	}
	
	public final XsdTypeDefinition findSchemaType(Object name) {
		XsdTypeDefinition type = null;
		for (Definitions d : definitions) {
			type = d.getTypes().getTypeDefinition(name);
			if (type!=null) {
				break;
			}//Fin de if (type!=null)			
		}//Fin de for (Definitions d : definitions)
		
		return type;
	}
	
	public final String getLocation() {
		return location;
	}
	
	final WsdlMessage findMessage(Object name) {
		WsdlMessage result=null;
		QName n;
		for (Definitions d : definitions) {
			n = (name instanceof QName) ? (QName) name : 
				                              new QName(d.getTargetNamespace(),name.toString());
			result = d.findMessage(n);
			if (result!=null) {
				break;
			}//Fin de if (result!=null)			
		}//Fin de for (Definitions d : definitions)
		return result;
	}
	
	public final WsdlService findService(String name) {
		WsdlService service=null;
		for (Definitions d : definitions) {
			service = d.findService(new QName(d.getTargetNamespace(), name));
			if (service!=null) {
				break;
			}//Fin de if (service!=null)
		}//Fin de for (Definitions d : definitions)		
		return service;
	}

	/**
	 * Nettoie la définition de ce WSDL.
	 */
	public void clear() {
		location = null;
		if (definitions!=null) {
			for (Definitions d : definitions) {
				d.release();
			} 
			definitions.clear();
			definitions = null;
		}
	}

	/**
	 * Permet d'affecter l'emplacement de ce document WSDL.
	 * @param location L'emplacement de ce document.
	 */
	public final void setLocation(String location) {
		this.location = location;
	}
	
	@Override
	public String toString() {
		return this.location;
	}

}
