/*
 * Reads a WSDL 1.1 document from a content URI, a file path or a URL and builds a Wsdl model from
 * it, using a namespace-aware pull parser. parseDefinitions walks the top-level elements and hands
 * bindings and schemas to parseBinding and parseSchema, while parseElement, parseComplexType and
 * parseGroup descend through nested XSD content. Every parse routine is entered on a start tag and
 * leaves the parser on the matching end tag, so nextChild can keep walking siblings. References
 * that may point forward (binding to portType, port to binding, complex type to base type) are
 * only recorded in the instance fields during reading. resolve links them once the whole document
 * has been read. parse clears this per-document state at its start.
 */
package fr.pcsoft.wdjava.ws.wsdl;

import android.net.Uri;
import android.util.Xml;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.net.http.HttpUtils;
import fr.pcsoft.wdjava.ws.WsdlException;
import fr.pcsoft.wdjava.ws.soap.SoapCall.SoapVersion;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdAttributeTable;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdComplexType;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdElement;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdNames;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdParticle;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdSchema;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdSequence;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdSimpleType;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdType;

import javax.xml.namespace.QName;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Analyseur d'un document WSDL 1.1 et des schémas XSD qu'il déclare.
 * <BR>Construit le modèle {@link Wsdl} : messages, portTypes, bindings SOAP 1.1/1.2 (style rpc ou document),
 * services et types.
 *
 */
public class WsdlParser {

	/**
	 * Compared with getNamespace() to tell WSDL elements from the SOAP 1.1 and SOAP 1.2 extension
	 * elements.
	 */
	private static final String NS_WSDL = "http://schemas.xmlsoap.org/wsdl/";
	private static final String NS_SOAP_11 = "http://schemas.xmlsoap.org/wsdl/soap/";
	private static final String NS_SOAP_12 = "http://schemas.xmlsoap.org/wsdl/soap12/";
	private static final String NS_SOAP_ENCODING = "http://schemas.xmlsoap.org/soap/encoding/";

	/**
	 * Le type tableau de l'encodage SOAP.
	 */
	public static final QName ARRAY_QNAME = new QName(NS_SOAP_ENCODING, "Array");
	/**
	 * L'attribut de l'encodage SOAP qui donne le type des éléments d'un tableau.
	 */
	public static final QName ARRAY_TYPE_QNAME = new QName(NS_SOAP_ENCODING, "arrayType");
	/**
	 * L'attribut WSDL qui porte le type des éléments d'un tableau (ex : tns:Type[]).
	 */
	public static final QName ARRAY_TYPE_ATTRIBUTE = new QName(NS_WSDL, "arrayType");

	/**
	 * Un type qui rassemble ses éléments fils une fois tous les schémas lus.
	 */
	public interface ElementCollector {
		void collectElements();
	}

	private Wsdl wsdl = null;
	/**
	 * Bindings that declare a soap:binding child; in resolve, only ports bound to one of these get
	 * their binding and operations.
	 */
	private final Set<Binding> soapBindings = new HashSet<Binding>();
	/**
	 * Each binding's type QName, kept unresolved until every portType has been read.
	 */
	private final Map<Binding, QName> bindingTypes = new HashMap<Binding, QName>();
	/**
	 * A LinkedHashMap keeps ports in document order, so when two ports share a binding, its
	 * operations go to the first port.
	 */
	private final Map<WsdlPort, QName> portBindings = new LinkedHashMap<WsdlPort, QName>();
	/**
	 * Every complex type read, named or inline, in the order its definition was entered.
	 */
	private final LinkedList<XsdComplexType> complexTypes = new LinkedList<XsdComplexType>();
	/**
	 * Types whose elements are already gathered; stops repeated work and loops in derivation
	 * chains.
	 */
	private final Set<XsdComplexType> collected = new HashSet<XsdComplexType>();

	public WsdlParser() {
	}

	/**
	 * Charge et analyse le document WSDL.
	 * @param location L'URL (http, https, file, android.resource) ou le chemin du document.
	 * @return Le modèle du document.
	 * @throws WsdlException Si le document ne peut être lu ou n'est pas un document WSDL.
	 */
	public Wsdl parse(String location) throws WsdlException {
		// A fresh model and emptied maps keep anything from an earlier parse on this instance out
		// of the new result.
		wsdl = new Wsdl();
		wsdl.setLocation(location);
		soapBindings.clear();
		bindingTypes.clear();
		portBindings.clear();
		complexTypes.clear();
		collected.clear();
		// try-with-resources closes the stream even when the parse throws.
		try (InputStream in = open(location)) {
			XmlPullParser p = Xml.newPullParser();
			// Needed so getNamespace() returns URIs that can be matched against NS_WSDL and the
			// SOAP namespaces.
			p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			p.setInput(in, null);
			p.nextTag();
			// Throws an XmlPullParserException, reported as a WsdlException, when the root is not
			// wsdl:definitions.
			p.require(XmlPullParser.START_TAG, NS_WSDL, "definitions");
			parseDefinitions(p);
		} catch (IOException e) {
			throw new WsdlException(ResourceMessages.getErrorMessage("#CONNEXION_URL_IMPOSSIBLE", location), e.toString());
		} catch (XmlPullParserException e) {
			throw new WsdlException(e.getMessage(), e.toString());
		}
		// Runs only after a successful read, once the stream is closed.
		resolve();
		return wsdl;
	}

	private static InputStream open(String location) throws IOException {
		if (location.startsWith("android.resource:") || location.startsWith("content:")) {
			InputStream in = AppContext.getInstance().getContentResolver().openInputStream(Uri.parse(location));
			if (in == null) {
				throw new IOException(location);
			}
			return in;
		}
		if (location.indexOf(":/") < 0) {
			return new FileInputStream(location);
		}
		URLConnection c = new URL(location).openConnection();
		c.setConnectTimeout(HttpUtils.getTimeout());
		c.setReadTimeout(HttpUtils.getTimeout());
		return c.getInputStream();
	}

	private final void parseDefinitions(XmlPullParser p) throws IOException, XmlPullParserException {
		// The types container is created up front so every schema block in the document is
		// appended to the same one.
		Definitions d = wsdl.createDefinitions();
		d.setTargetNamespace(p.getAttributeValue(null, "targetNamespace"));
		WsdlTypes types = d.addTypes();
		while (nextChild(p)) {
			String name = p.getName();
			// Top-level elements outside the WSDL namespace are skipped with all of their content.
			if (!NS_WSDL.equals(p.getNamespace())) {
				skip(p);
			} else if (name.equals("types")) {
				while (nextChild(p)) {
					// The empty local part only carries the namespace so XsdNames can test whether
					// it is an XSD namespace.
					if (XsdNames.isXsdNamespace(new QName(p.getNamespace(), "")) && p.getName().equals("schema")) {
						parseSchema(p, types);
					} else {
						skip(p);
					}
				}
			} else if (name.equals("message")) {
				WsdlMessage m = d.addMessageNamed(attr(p, "name"));
				while (nextChild(p)) {
					if (p.getName().equals("part")) {
						m.addPart(attr(p, "name"), qname(p, "element"), qname(p, "type"));
					}
					// skip is called after every child, including a part that was read, because
					// nextChild leaves the parser on the child's start tag.
					skip(p);
				}
			} else if (name.equals("portType")) {
				PortType pt = d.addPortTypeNamed(attr(p, "name"));
				while (nextChild(p)) {
					if (p.getName().equals("operation")) {
						PortOperation op = pt.createOperation(attr(p, "name"));
						while (nextChild(p)) {
							if (p.getName().equals("input")) {
								op.setInput(qname(p, "message"));
							} else if (p.getName().equals("output")) {
								op.setOutput(qname(p, "message"));
							}
							skip(p);
						}
					} else {
						skip(p);
					}
				}
			} else if (name.equals("binding")) {
				parseBinding(p, d);
			} else if (name.equals("service")) {
				WsdlService s = d.addService(attr(p, "name"));
				while (nextChild(p)) {
					if (NS_WSDL.equals(p.getNamespace()) && p.getName().equals("port")) {
						WsdlPort port = s.addPort(attr(p, "name"));
						// The binding QName is resolved in resolve, since the binding may appear
						// later in the document.
						portBindings.put(port, qname(p, "binding"));
						while (nextChild(p)) {
							if (isSoap(p) && p.getName().equals("address")) {
								port.setAddress(attr(p, "location"));
							}
							skip(p);
						}
					} else {
						skip(p);
					}
				}
			} else {
				skip(p);
			}
		}
	}

	private final void parseBinding(XmlPullParser p, Definitions d) throws IOException, XmlPullParserException {
		Binding b = d.addBindingNamed(attr(p, "name"));
		bindingTypes.put(b, qname(p, "type"));
		while (nextChild(p)) {
			if (isSoap(p) && p.getName().equals("binding")) {
				soapBindings.add(b);
				// The SOAP version comes from the namespace of the soap:binding element itself;
				// any namespace other than SOAP 1.2 gives 1.1.
				b.setSoapVersion(NS_SOAP_12.equals(p.getNamespace()) ? SoapVersion.VERSION_12 : SoapVersion.VERSION_11);
				b.setStyle(attr(p, "style"));
				skip(p);
			} else if (NS_WSDL.equals(p.getNamespace()) && p.getName().equals("operation")) {
				Operation o = b.createOperation(attr(p, "name"));
				while (nextChild(p)) {
					if (isSoap(p) && p.getName().equals("operation")) {
						o.setSoapAction(attr(p, "soapAction"));
						o.setStyle(attr(p, "style"));
					}
					skip(p);
				}
			} else {
				skip(p);
			}
		}
	}

	private final void parseSchema(XmlPullParser p, WsdlTypes types) throws IOException, XmlPullParserException {
		// The schema is built from the namespace of its own schema element, so it keeps the XSD
		// namespace that the document uses.
		XsdSchema s = new XsdSchema(p.getNamespace());
		s.setTargetNamespace(attr(p, "targetNamespace"));
		s.setFormDefault(attr(p, "elementFormDefault"));
		types.addSchema(s);
		while (nextChild(p)) {
			String name = p.getName();
			if (name.equals("element")) {
				parseElement(p, s, true);
			} else if (name.equals("complexType")) {
				parseComplexType(p, s, s.createComplexType(attr(p, "name"), false));
			} else if (name.equals("simpleType")) {
				parseSimpleType(p, s.createSimpleType(attr(p, "name"), false));
			} else {
				skip(p);
			}
		}
	}

	private final XsdElement parseElement(XmlPullParser p, XsdSchema s, boolean global) throws IOException, XmlPullParserException {
		String name = attr(p, "name");
		QName ref = qname(p, "ref");
		QName type = qname(p, "type");
		if (name == null && ref != null) {
			// An element given only by ref takes the referenced local name as its own name.
			name = ref.getLocalPart();
		}
		XsdElement e = s.createElement(name, global);
		e.setAttributes(attributes(p));
		e.setNillable("true".equals(attr(p, "nillable")));
		String occurs = attr(p, "minOccurs");
		if (occurs != null) {
			e.setMinOccurs(Integer.parseInt(occurs));
		}
		occurs = attr(p, "maxOccurs");
		if (occurs != null) {
			// maxOccurs="unbounded" becomes Integer.MAX_VALUE; maxOccurs="3" becomes 3.
			e.setMaxOccurs(occurs.equals("unbounded") ? Integer.MAX_VALUE : Integer.parseInt(occurs));
		}
		boolean typed = type != null || ref != null;
		if (typed) {
			// When both attributes are present, type takes precedence over ref.
			e.setTypeQName(type != null ? type : ref);
		}
		while (nextChild(p)) {
			if (p.getName().equals("complexType")) {
				XsdComplexType t = s.createComplexType(name, true);
				parseComplexType(p, s, t);
				e.setType(t);
				typed = true;
			} else if (p.getName().equals("simpleType")) {
				XsdSimpleType t = s.createSimpleType(name, true);
				parseSimpleType(p, t);
				e.setType(t);
				typed = true;
			} else {
				skip(p);
			}
		}
		// An element with no type, ref or inline type is typed as xsd string; for example <element
		// name="x"/>.
		if (!typed) {
			e.setType(XsdNames.getInstance("string"));
		}
		return e;
	}

	private final void parseComplexType(XmlPullParser p, XsdSchema s, XsdComplexType t) throws IOException, XmlPullParserException {
		// The type is listed before its children are read, so inline types nested inside it follow
		// it in complexTypes.
		complexTypes.add(t);
		while (nextChild(p)) {
			String name = p.getName();
			if (isGroup(name)) {
				// All groups of one type share a single sequence, which sequence() creates on
				// first use.
				parseGroup(p, s, sequence(t).createParticle());
			} else if (name.equals("complexContent") || name.equals("simpleContent")) {
				while (nextChild(p)) {
					if (p.getName().equals("restriction") || p.getName().equals("extension")) {
						XsdParticle particle = sequence(t).createParticle();
						// The base QName marks this particle as a derivation; collect follows it
						// to gather the base type first.
						particle.setQName(qname(p, "base"));
						parseGroup(p, s, particle);
					} else {
						skip(p);
					}
				}
			} else {
				skip(p);
			}
		}
	}

	/**
	 * Lit le contenu d'un groupe (sequence, all, choice) ou d'une dérivation : ses éléments et ses attributs.
	 */
	private final void parseGroup(XmlPullParser p, XsdSchema s, XsdParticle particle) throws IOException, XmlPullParserException {
		while (nextChild(p)) {
			String name = p.getName();
			if (name.equals("element")) {
				particle.addChild(parseElement(p, s, false));
			} else if (isGroup(name)) {
				// Nested groups are flattened into the same particle rather than getting their
				// own.
				parseGroup(p, s, particle);
			} else if (name.equals("attribute")) {
				XsdAttributeTable table = particle.createAttribute();
				table.setAttributes(attributes(p));
				skip(p);
			} else {
				skip(p);
			}
		}
	}

	private final void parseSimpleType(XmlPullParser p, XsdSimpleType t) throws IOException, XmlPullParserException {
		while (nextChild(p)) {
			if (p.getName().equals("restriction")) {
				// Only the restriction base is kept; facets are skipped with the rest of the
				// element.
				t.setTypeQName(qname(p, "base"));
			}
			skip(p);
		}
	}

	/**
	 * Relie les références du document (bindings, ports, messages) puis rassemble les éléments des types complexes.
	 */
	private final void resolve() {
		for (Map.Entry<Binding, QName> e : bindingTypes.entrySet()) {
			PortType pt = e.getValue() != null ? wsdl.findPortType(e.getValue()) : null;
			e.getKey().setPortType(pt);
			// The binding is marked as checked only when its portType was found.
			e.getKey().setNameChecked(pt != null);
		}
		for (Map.Entry<WsdlPort, QName> e : portBindings.entrySet()) {
			Binding b = e.getValue() != null ? wsdl.findBinding(e.getValue()) : null;
			// Ports whose binding is unknown or has no soap:binding stay without a binding.
			if (b == null || !soapBindings.contains(b)) {
				continue;
			}
			e.getKey().setBinding(b);
			Iterator<Operation> it = b.operationIterator();
			while (it != null && it.hasNext()) {
				Operation o = it.next();
				// An operation already claimed by an earlier port keeps that port.
				if (o.getPort() != null) {
					continue;
				}
				o.setPort(e.getKey());
				PortOperation po = findPortOperation(b.getPortType(), o.getName());
				WsdlMessage input = po != null ? po.getInput() : null;
				// An operation with no matching portType operation or no input message gets no
				// message or parts.
				if (input != null) {
					o.setMessage(input);
					o.setParts(input.getParts());
				}
			}
		}
		// Done last so base types from any schema in the document are already registered.
		for (XsdComplexType t : complexTypes) {
			collect(t);
		}
	}

	/**
	 * Rassemble les éléments d'un type complexe après ceux des types dont il dérive.
	 */
	private final void collect(XsdComplexType t) {
		// Set.add returns false for a type already seen. For example, if A derives from B and B
		// from A, collect(A) recurses into B, B's base A is already in the set, so B collects
		// first and then A.
		if (!collected.add(t)) {
			return;
		}
		XsdSequence seq = t.getSequence();
		Iterator<XsdParticle> it = seq != null ? seq.iterateParticles() : null;
		while (it != null && it.hasNext()) {
			QName base = it.next().getQName();
			if (base != null) {
				// Bases that are unknown or not complex are ignored.
				XsdType bt = t.getSchema().getDefinition().getTypeRegistry().findType(base);
				if (bt instanceof XsdComplexType) {
					collect((XsdComplexType) bt);
				}
			}
		}
		// Runs after all complex base types, so a derived type sees its bases' elements already
		// gathered.
		t.collectElements();
	}

	/**
	 * Recherche l'opération de nom indiqué dans un PortType.
	 * @return L'opération ou <code>null</code>.
	 */
	static PortOperation findPortOperation(PortType pt, String name) {
		Iterator<PortOperation> it = pt != null ? pt.operationIterator() : null;
		while (it != null && it.hasNext()) {
			PortOperation po = it.next();
			if (po.getName().equals(name)) {
				return po;
			}
		}
		return null;
	}

	private static XsdSequence sequence(XsdComplexType t) {
		return t.getSequence() != null ? t.getSequence() : t.createSequence();
	}

	private static boolean isGroup(String name) {
		return name.equals("sequence") || name.equals("all") || name.equals("choice");
	}

	private static boolean isSoap(XmlPullParser p) {
		return NS_SOAP_11.equals(p.getNamespace()) || NS_SOAP_12.equals(p.getNamespace());
	}

	private static String attr(XmlPullParser p, String name) {
		return p.getAttributeValue(null, name);
	}

	/**
	 * Renvoie la valeur d'un attribut lue comme un nom qualifié (préfixe:nom).
	 */
	private static QName qname(XmlPullParser p, String name) {
		String v = attr(p, name);
		return v == null ? null : toQName(p, v);
	}

	private static QName toQName(XmlPullParser p, String v) {
		int i = v.indexOf(':');
		// The prefix is resolved against the namespace declarations in scope at the current
		// element; with no colon the default namespace is used. For example "tns:Person" with
		// xmlns:tns="urn:x" gives {urn:x}Person.
		String ns = p.getNamespace(i < 0 ? null : v.substring(0, i));
		// When there is no colon, i is -1 and substring(0) keeps the whole value; an undeclared
		// prefix yields the empty namespace.
		return new QName(ns == null ? "" : ns, v.substring(i + 1));
	}

	/**
	 * Les attributs de l'élément courant, chaque valeur lue comme un nom qualifié.
	 */
	private static Map<QName, QName> attributes(XmlPullParser p) {
		Map<QName, QName> map = new HashMap<QName, QName>();
		for (int i = 0; i < p.getAttributeCount(); i++) {
			String ns = p.getAttributeNamespace(i);
			// Every value is read as a qualified name, even a plain one such as "0", which then
			// takes the default namespace.
			map.put(new QName(ns == null ? "" : ns, p.getAttributeName(i)), toQName(p, p.getAttributeValue(i)));
		}
		return map;
	}

	/**
	 * Avance jusqu'au prochain élément fils de l'élément courant.
	 * @return <code>false</code> à la fin de l'élément courant.
	 */
	private static boolean nextChild(XmlPullParser p) throws IOException, XmlPullParserException {
		int event;
		// Text and comments are passed over. The first END_TAG met is the current element's own
		// end, because each earlier child was consumed up to its end tag.
		while ((event = p.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				return true;
			}
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("Fin de document inattendue", p, null);
			}
		}
		return false;
	}

	/**
	 * Passe l'élément courant jusqu'à sa balise de fin.
	 */
	private static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
		// Called on a start tag; depth counts open elements and returns at the matching end tag.
		int depth = 1;
		while (depth > 0) {
			int event = p.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("Fin de document inattendue", p, null);
			}
		}
	}
}
