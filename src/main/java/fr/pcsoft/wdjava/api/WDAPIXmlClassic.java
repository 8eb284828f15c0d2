package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineU;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Documents XML nommés parcourus élément par élément : une position en cours par document, déplacée sur la racine,
 * le premier fils, le premier ou le suivant du niveau. Un déplacement impossible laisse la position "en dehors".
 */
public class WDAPIXmlClassic
{
	/** code de l'erreur d'un document XML invalide */
	public static final int ERR_XML_INVALIDE = 70020;

	private static final HashMap<String, DocumentXML> s_documents = new HashMap<String, DocumentXML>();

	/**
	 * Crée un document XML nommé à partir de son texte.
	 *
	 * @return vrai si le texte est un document XML valide
	 */
	public static synchronized WDObjet xmlDocument(final String p_sNom, final WDObjet p_source)
	{
		try
		{
			DocumentBuilderFactory fabrique = DocumentBuilderFactory.newInstance();
			fabrique.setExpandEntityReferences(false);
			Document doc = fabrique.newDocumentBuilder().parse(new InputSource(new StringReader(p_source.getString())));
			DocumentXML document = new DocumentXML();
			document.m_elementCourant = doc.getDocumentElement();
			s_documents.put(p_sNom, document);
			return new WDBooleen(true);
		}
		catch (Exception e)
		{
			s_documents.remove(p_sNom);
			WDErreurManager.reportErrorWithCode(ERR_XML_INVALIDE, "Document XML <" + p_sNom + "> invalide : " + e.getMessage());
			return new WDBooleen(false);
		}
	}

	/** Se place sur l'élément racine. */
	public static synchronized void xmlRacine(final String p_sNom)
	{
		DocumentXML document = getDocument(p_sNom);
		deplacer(document, document.m_elementCourant.getOwnerDocument().getDocumentElement());
	}

	/** Se place sur le premier élément fils de l'élément en cours. */
	public static synchronized void xmlFils(final String p_sNom)
	{
		DocumentXML document = getDocument(p_sNom);
		deplacer(document, element(document.m_elementCourant.getFirstChild()));
	}

	/** Se place sur le premier élément du niveau en cours. */
	public static synchronized void xmlPremier(final String p_sNom)
	{
		DocumentXML document = getDocument(p_sNom);
		Node parent = document.m_elementCourant.getParentNode();
		deplacer(document, parent instanceof Element ? element(parent.getFirstChild()) : document.m_elementCourant);
	}

	/** Se place sur l'élément suivant du niveau en cours. */
	public static synchronized void xmlSuivant(final String p_sNom)
	{
		DocumentXML document = getDocument(p_sNom);
		deplacer(document, element(document.m_elementCourant.getNextSibling()));
	}

	/** @return vrai si le dernier déplacement n'a trouvé aucun élément */
	public static synchronized WDObjet xmlEnDehors(final String p_sNom)
	{
		return new WDBooleen(getDocument(p_sNom).m_bEnDehors);
	}

	/** @return le nom de l'élément en cours */
	public static synchronized WDObjet XMLNomElement(final String p_sNom)
	{
		DocumentXML document = getDocument(p_sNom);
		return new WDChaineU(document.m_bEnDehors ? "" : document.m_elementCourant.getTagName());
	}

	/** @return le texte de l'élément en cours */
	public static synchronized WDObjet xmlDonnee(final String p_sNom)
	{
		DocumentXML document = getDocument(p_sNom);
		return new WDChaineU(document.m_bEnDehors ? "" : document.m_elementCourant.getTextContent());
	}

	/** Libère le document. */
	public static synchronized void xmlTermine(final String p_sNom)
	{
		s_documents.remove(p_sNom);
	}

	private static DocumentXML getDocument(final String p_sNom)
	{
		DocumentXML document = s_documents.get(p_sNom);
		if (document == null)
		{
			WDErreurManager.raiseError("Le document XML <" + p_sNom + "> n'existe pas.");
		}
		return document;
	}

	/** @return le premier élément à partir du noeud donné (lui compris) parmi ses frères */
	private static Element element(Node p_noeud)
	{
		while (p_noeud != null && p_noeud.getNodeType() != Node.ELEMENT_NODE)
		{
			p_noeud = p_noeud.getNextSibling();
		}
		return (Element) p_noeud;
	}

	private static void deplacer(final DocumentXML p_document, final Element p_element)
	{
		p_document.m_bEnDehors = p_element == null;
		if (p_element != null)
		{
			p_document.m_elementCourant = p_element;
		}
	}

	private static final class DocumentXML
	{
		private Element m_elementCourant;
		private boolean m_bEnDehors = false;
	}
}
