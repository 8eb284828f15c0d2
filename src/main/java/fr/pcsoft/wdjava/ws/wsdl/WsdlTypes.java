package fr.pcsoft.wdjava.ws.wsdl;

import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdNames;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdNamedType;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdSchema;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdType;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdComponent;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdTypeDefinition;

import javax.xml.namespace.QName;

import java.util.LinkedList;

/**
 * L'élément types d'un document WSDL : les schémas XSD qu'il déclare.
 *
 */
public class WsdlTypes implements WsdlNode {

	/**
	 * L'espace de noms de l'encodage SOAP, dont les types simples sont ceux de XSD.
	 */
	private static final String SOAP_ENCODING = "http://schemas.xmlsoap.org/soap/encoding/";

	private Definitions definitions = null;
	private LinkedList<XsdSchema> schemas = new LinkedList<XsdSchema>();
	private final TypeRegistry registry = new TypeRegistry();

	/**
	 * Le registre des types : recherche d'un type par son nom qualifié.
	 */
	public final class TypeRegistry {

		/**
		 * Recherche le type de nom indiqué : type XSD prédéfini, type nommé d'un schéma, ou type d'un élément global.
		 * @param name Le nom qualifié du type.
		 * @return Le type trouvé ou <code>null</code>.
		 */
		public XsdType findType(QName name) {
			if (XsdNames.isXsdNamespace(name)
					|| (SOAP_ENCODING.equals(name.getNamespaceURI()) && !"Array".equals(name.getLocalPart()))) {
				return XsdNames.getInstance(name.getLocalPart());
			}
			for (XsdSchema s : schemas) {
				XsdNamedType t = s.getComplexType(name);
				if (t != null) {
					return t;
				}
			}
			XsdComponent e = findDefinition(name);
			if (e != null) {
				return e.getType();
			}
			Wsdl wsdl = getWsdl();
			return wsdl != null ? wsdl.findSchemaElement(name) : null;
		}
	}

	public WsdlTypes() {
	}

	final void setDefinitions(Definitions definitions) {
		this.definitions = definitions;
	}

	final void addSchema(XsdSchema schema) {
		schema.setDefinition(this);
		schemas.add(schema);
	}

	private final XsdComponent findDefinition(QName name) {
		for (XsdSchema s : schemas) {
			XsdComponent t = s.getType(name);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Recherche le type d'un élément ou d'un type déclaré dans les schémas.
	 * @param name Le nom qualifié de l'élément ou du type.
	 * @return Le type trouvé ou <code>null</code>.
	 */
	public XsdType getType(QName name) {
		XsdComponent t = findDefinition(name);
		return t != null ? t.getType() : null;
	}

	/**
	 * Recherche la définition (élément ou type) de nom indiqué.
	 * @param name Un {@link QName} ou un nom local cherché dans l'espace de noms cible de chaque schéma.
	 * @return La définition ou <code>null</code>.
	 */
	public XsdTypeDefinition getTypeDefinition(Object name) {
		if (name instanceof QName) {
			return findDefinition((QName) name);
		}
		for (XsdSchema s : schemas) {
			XsdComponent t = s.getType(new QName(s.getTargetNamespace(), String.valueOf(name)));
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	public TypeRegistry getTypeRegistry() {
		return registry;
	}

	@Override
	public Wsdl getWsdl() {
		return definitions != null ? definitions.getWsdl() : null;
	}

	@Override
	public void release() {
		definitions = null;
		if (schemas != null) {
			for (XsdSchema s : schemas) {
				s.clear();
			}
			schemas.clear();
			schemas = null;
		}
	}
}
