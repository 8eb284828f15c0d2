/*
 * Keeps application and window parameters in an in-memory DOM document that is loaded at
 * construction either from an XML file or from the text of a WDObjet buffer, and written back to
 * the same place by saveToStorage. Every public accessor turns a slash path such as
 * "WinDev_Param/Window/Field" into a chain of elements through getElementByPath, which relies on
 * findElement to look up or create each level, and then reads or writes a text child through
 * getElementText or setElementText. Field values are guarded by Checksum and QUID children that
 * writeValue writes and readValue compares. A listener registered in the constructor saves the
 * document when the application terminates.
 */
package fr.pcsoft.wdjava.persistance;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationListener;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.WDChamp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Gestionnaire de persistance permettant la sauvegarde des données de paramètre de l'application dans un document XML
 * Une fois les données écrites dans le document, ce-dernier est sauvegardé dans le fichier ou la valeur définis par
 * {@link #XmlParamPersistence(Object, int)}
 */
public class XmlParamPersistence extends PersistenceStore
{
	/**
	 * Name of the root element that splitPath and getNodeName put at the start of every path they
	 * build.
	 */
	private static final String ROOT_NODE = "WinDev_Param";
	static final int MODE_FILE = 0;
	static final int MODE_BUFFER = 1;
	private static final String TRACE_WINDOW_NODE = "WinDev___Fenetre_de_Trace";
	private Document	document;
	/**
	 * Stays empty in buffer mode, where saveToStorage writes to a StringWriter instead of this
	 * file.
	 */
	private String		filePath = "";
	private int			mode	= MODE_FILE;
	/**
	 * Null in file mode; in buffer mode the serialized XML is copied into this object on each
	 * save.
	 */
	private WDObjet bufferValue = null;

	/**
	 * Permet de créer un gestionnaire de persistance permettant la sauvegarde dans un document XML
	 *
	 * @param p_paramOrigin chemin du fichier (MODE_FILE) ou valeur servant de tampon (MODE_BUFFER)
	 * @param p_mode MODE_FILE ou MODE_BUFFER
	 */
	public XmlParamPersistence(Object p_paramOrigin, int p_mode)
	{
		super();
		mode = p_mode;
		if(mode == MODE_FILE) {
			// The file may not exist yet; in that case the document starts empty and the file is
			// only created by the first save.
			File xmlFile = FileUtils.resolveFile(p_paramOrigin.toString());
			filePath = xmlFile.getPath();
			if (!xmlFile.exists())
				document = createEmptyDocument();
			else
			{
				try
				{
					DocumentBuilderFactory docBuilderFactory = createParserFactory();
					DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
					document = docBuilder.parse(xmlFile);
				}
				catch (Exception e)
				{
					// If parsing fails, document is never assigned here, so every later path
					// lookup returns null and saveToStorage writes nothing.
					DebugAssert.error("Impossible de créer le document XML", e);
				}
			}
		} else {
			// mode == MODE_BUFFER
			bufferValue = (p_paramOrigin==null ||(!(p_paramOrigin instanceof WDObjet))?new WDChaine(""):(WDObjet) p_paramOrigin);
			// An origin that is null or not a WDObjet has already been replaced by a new empty
			// WDChaine, so this branch creates a new document and anything saved goes into that
			// private string.
			if (bufferValue.getString().equals(""))
				try
				{
					document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				}
				catch (Exception e)
				{
					// le document reste null
				}
			else {
				ByteArrayInputStream bais = new ByteArrayInputStream(NameResolver.toBytes(bufferValue.getString()));
				DocumentBuilderFactory factory = createParserFactory();
				try
				{
					// Text that cannot be parsed is dropped and replaced by an empty document, so
					// the next save overwrites the buffer.
					document = factory.newDocumentBuilder().parse(bais);
				}
				catch (Exception e)
				{
					// contenu illisible : on repart d'un document vide
					try
					{
						document = factory.newDocumentBuilder().newDocument();
					}
					catch (ParserConfigurationException e1)
					{
						// le document reste null
					}
				}
			}
		}
		// Saves automatically when the application terminates, so callers can change values
		// without calling saveToStorage themselves.
		AppContext.getInstance().addListener(new ApplicationListener()
		{
			@Override
			public void onTerminate()
			{
				saveToStorage();
			}
		});
	}

	/**
	 * Crée une fabrique de parseurs qui ne résout pas les entités externes
	 */
	private static DocumentBuilderFactory createParserFactory()
	{
		// Turns off external general and parameter entities, so a parsed file or buffer cannot
		// make the parser load outside resources.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
		disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
		return factory;
	}

	private static void disableFeature(DocumentBuilderFactory p_factory, String p_feature)
	{
		try
		{
			// Parsers that do not know a feature throw here; the exception is swallowed and the
			// factory keeps its default for that feature.
			p_factory.setFeature(p_feature, false);
		}
		catch (Exception e)
		{
			// fonctionnalité non supportée par le parseur
		}
	}
	
	/**
	 * Returns the element named p_nodeName, or creates it when p_create is true, or returns null
	 * otherwise.
	 */
	private Element findElement(Element p_parent, String p_nodeName, boolean p_create)
	{
		NodeList list;
		if (p_parent == null)
		{
			// With no parent, the whole document is searched and the first match in document order
			// is used, even if it is nested deep inside another element.
			list = document.getElementsByTagName(p_nodeName);
			if (list == null || list.getLength() < 1)
			{
				if (p_create)
				{
					Element tmpElement = document.createElement(p_nodeName);
					// A missing top-level element is added directly to the document.
					document.appendChild(tmpElement);
					return tmpElement;
				}
			}
			else
				return (Element) list.item(0);
		}
		else
		{
			// seuls les fils du noeud (pas ses autres descendants)
			for (Node tmpNode = p_parent.getFirstChild(); tmpNode != null; tmpNode = tmpNode.getNextSibling())
				if (tmpNode.getNodeType() == Node.ELEMENT_NODE && tmpNode.getNodeName().equals(p_nodeName))
					return (Element) tmpNode;
			// Only direct element children are compared, so a nested element with the same name
			// deeper down does not count as found.
			if (p_create)
			{
				Element tmpElement = document.createElement(p_nodeName);
				p_parent.appendChild(tmpElement);
				return tmpElement;
			}
		}
		return null;
	}
	
	/**
	 * Creates the child element if it is missing; when its first child is a text node, that node's
	 * value is replaced, otherwise a new text node is appended after any existing children.
	 */
	private void setElementText(Element p_parent, String p_nodeName, String p_value)
	{
		if (p_parent != null)
		{
			Element tmpElem;
			Node tmpNode;
			tmpElem = findElement(p_parent, p_nodeName, true);
			tmpNode = tmpElem.getFirstChild();
			if (tmpNode == null || tmpNode.getNodeType() != Node.TEXT_NODE)
			{
				tmpNode = document.createTextNode(p_value);
				tmpElem.appendChild(tmpNode);
			}
			else
				tmpNode.setNodeValue(p_value);
		}
	}
	
	/**
	 * Removes only the first direct child with that name and reports whether anything was removed.
	 */
	private boolean removeElement(Element p_parent, String p_nodeName)
	{
		if (p_parent != null)
		{
			Element child = findElement(p_parent, p_nodeName, false);
			if (child != null)
			{
				p_parent.removeChild(child);
				return true;
			}
		}
		return false;
	}
	
	private Document createEmptyDocument()
	{
		try
		{
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document tmpDoc = docBuilder.newDocument();
			tmpDoc.createElement(ROOT_NODE);
			return tmpDoc;
		}
		catch (ParserConfigurationException e)
		{
			return null;
		}
	}
	
	/**
	 * Returns the first text child whose value is not exactly "\n", or null when the element is
	 * missing or has no such text.
	 */
	private String getElementText(Element p_parent, String p_nodeName)
	{
		if (p_parent != null)
		{
			Element child;
			child = findElement(p_parent, p_nodeName, false);
			if (child != null)
			{
				Node tmpNode;
				NodeList nl = child.getChildNodes();
				for (int i = 0; i < nl.getLength(); i++)
				{
					tmpNode = nl.item(i);
					if (tmpNode.getNodeType() == Node.TEXT_NODE)
					{
						String value = tmpNode.getNodeValue();
						if (!value.equals("\n"))
							return value;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Splits on "/" and walks one level per token, starting from the whole document; empty tokens
	 * are skipped, so "/WinDev_Param/A" and "WinDev_Param/A" resolve the same way.
	 */
	private Element getElementByPath(String p_path, boolean p_create)
	{
		
		if (document != null)
		{
			StringTokenizer tokenizer = null;
			tokenizer = new StringTokenizer(p_path, "/");
			Element parent = null;
			Element tmpElem = null;
			while (tokenizer.hasMoreElements())
			{
				parent = tmpElem;
				tmpElem = findElement(parent, tokenizer.nextToken(), p_create);
				// With p_create false, the walk stops at the first missing level and returns null.
				if (tmpElem == null)
					return null;
			}
			return tmpElem;
		}
		
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSeparator()
	{
		return "/";
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void saveToStorage()
	{
		// Nothing is written when the document has no root element.
		if (document != null && document.getDocumentElement() != null)
			try
			{
				DOMSource source = new DOMSource(document);
				File file = FileUtils.resolveFile(filePath);
				StreamResult result;
				StringWriter swWriter =new StringWriter();
				// File mode writes straight to the file; buffer mode writes into swWriter and then
				// copies the text into bufferValue.
				if(mode == MODE_FILE) {
					result = new StreamResult(file);
				} else {
					result = new StreamResult(swWriter);
				}
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				// Output is indented and declared as ISO-8859-1.
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
				transformer.transform(source, result);
				if(mode == MODE_BUFFER)
					bufferValue.setValeur(swWriter.toString());
				swWriter.close();
			}
			catch (Exception e)
			{
				DebugAssert.error("",e);
			}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDEntier4[] loadTraceSettings()
	{
		String value;
		// Eight slots, filled as width, height, x, y, maximized, then the three 0/1 flags written
		// by saveTraceSettings; any value that is missing stays null.
		WDEntier4[] params = new WDEntier4[8];
		Element parent = getElementByPath(ROOT_NODE + "/" + TRACE_WINDOW_NODE, false);
		if (parent != null)
		{
			value = getElementText(parent, "TailleOuverture");
			if (value != null)
			{
				// A stored pair such as "800,600" gives params[0]=800 and params[1]=600; a value
				// with no comma fills neither slot.
				String[] splitted = value.split(",");
				if (splitted.length >= 2)
				{
					params[0] = new WDEntier4(splitted[0]);
					params[1] = new WDEntier4(splitted[1]);
				}
			}
			value = getElementText(parent, "PositionOuverture");
			if (value != null)
			{
				String[] splitted = value.split(",");
				if (splitted.length >= 2)
				{
					params[2] = new WDEntier4(splitted[0]);
					params[3] = new WDEntier4(splitted[1]);
				}
			}
			value = getElementText(parent, "MaximiseeOuverture");
			if (value != null)
				params[4] = new WDEntier4(value);
			value = getElementText(parent, "LaisseCaractControle");
			if (value != null)
				params[5] = new WDEntier4(value);
			value = getElementText(parent, "AscenseurH");
			if (value != null)
				params[6] = new WDEntier4(value);
			value = getElementText(parent, "SauverTailleOuverture");
			if (value != null)
				params[7] = new WDEntier4(value);
		}
		return params;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getStorageType()
	{
		// This number is stored with each cached node name, so writeValue can tell that a name was
		// built for another storage type.
		return 1;
	}
	
	@Override
	public void saveTraceSettings(String p_size, String p_pos, boolean p_maxi, boolean p_ascenseurReseau,
			boolean p_ascenseurH, boolean p_saveLoc)
	{
		Element parent = getElementByPath(ROOT_NODE + "/" + TRACE_WINDOW_NODE, true);
		if (parent != null)
		{
			// Size, position and maximized state are written only when the location is being
			// saved, but the flag that records this choice is written every time.
			if (p_saveLoc)
			{
				setElementText(parent, "TailleOuverture", p_size);
				setElementText(parent, "PositionOuverture", p_pos);
				setElementText(parent, "MaximiseeOuverture", p_maxi?"1":"0");
			}
			setElementText(parent, "LaisseCaractControle", p_ascenseurReseau?"1":"0");
			setElementText(parent, "AscenseurH", p_ascenseurH?"1":"0");
			setElementText(parent, "SauverTailleOuverture", p_saveLoc?"1":"0");
		}
	}
	
	/**
	 * Removes the element named by the last path segment under the element built from the earlier
	 * segments; nothing is created if that parent is missing.
	 */
	@Override
	public boolean delete(String p_path)
	{
		String[] splitted = splitPath(p_path);
		Element parent = getElementByPath(splitted[0].toString(), false);
		if (parent != null)
			return removeElement(parent, splitted[1]);
		return false;
	}
	
	/**
	 * Builds a node path from the element kind: a window gives "WinDev_Param/Name", a column
	 * appends its name to its parent's path, and a field adds its window name and the path
	 * returned by buildPath. Any other element gives an empty string.
	 */
	@Override
	public String getNodeName(UIElement p_elem)
	{
		String parent;
		StringBuffer nodeName = new StringBuffer("");
		if (p_elem.isFenetre())
		{
			nodeName.append(ROOT_NODE);
			nodeName.append("/");
			nodeName.append(p_elem.getName());
		}
		else if (p_elem.isColonne())
		{
			parent = getNodeName(p_elem.getPere());
			nodeName.append(parent);
			nodeName.append("/");
			nodeName.append(p_elem.getName());
		}
		else if (p_elem.isChamp())
		{

			nodeName.append(ROOT_NODE);
			nodeName.append("/");
			nodeName.append(p_elem.getFenetreMere().getNomFenetre());
			parent = buildPath("", (WDChamp) p_elem, "/");
			nodeName.append(parent);
			nodeName.append("/");
			nodeName.append(p_elem.getName());
		}
		// Spaces become underscores, so "Ma Fenetre" is stored as "Ma_Fenetre"; the result is also
		// cached on the element together with the storage type.
		String result = nodeName.toString().replace(' ', '_');
		p_elem.setNomNoeudPersistance(result, this.getStorageType());
		return result;
	}
	
	@Override
	public WDEntier4 getWidth(WDChamp p_champ)
	{
		Element parent = getElementByPath(getNodeName(p_champ), false);
		if (parent != null)
		{
			String checksum = getElementText(parent, "Checksum");
			// A stored checksum that differs from the field's, or is missing, makes the saved
			// width count as stale, and null is returned.
			if (!p_champ.getChecksum().equals(checksum))
				return null;
			String widthStr = getElementText(parent, "Largeur");
			if (widthStr != null)
			{
				return new WDEntier4(widthStr);
			}
		}
		return null;
	}
	
	@Override
	public void setValue(String p_path, String p_value)
	{
		String[] splitted = splitPath(p_path);
		Element parent = getElementByPath(splitted[0].toString(), true);
		if (parent != null)
			setElementText(parent, splitted[1], p_value);
	}
	
	@Override
	public String readValue(WDChamp p_champ, String p_paramName)
	{
		Element parent = getElementByPath(getNodeName(p_champ), false);
		if (parent != null)
		{
			String quid = getElementText(parent, "QU" + "ID");
			String checksum = getElementText(parent, "Checksum");
			// A value is returned only when both the stored QUID and the stored checksum match the
			// field's current ones; otherwise the caller gets null.
			if ((new StringBuilder("")).append(p_champ.getQUID()).toString().equals(quid)
					&& p_champ.getChecksum().equals(checksum))
				return getElementText(parent, p_paramName);
		}
		return null;
	}
	
	@Override
	public void saveWindowState(String p_publicName, String p_width2, String p_pos, String p_maxi, String p_checksum)
	{
		Element parent = getElementByPath(p_publicName, true);
		if (parent != null)
		{
			setElementText(parent, "TailleOuverture", p_width2);
			setElementText(parent, "PositionOuverture", p_pos);
			setElementText(parent, "MaximiseeOuverture", p_maxi);
			setElementText(parent, "Checksum", p_checksum);
		}
	}
	
	@Override
	public void writeValue(WDChamp p_champ, String p_attName, String p_value)
	{
		// The cached node name is reused unless it is empty or was built for a different storage
		// type.
		String nodeName = p_champ.getNomNoeudPersistance();
		if (nodeName.equals("") || p_champ.getTypeSupportPersistance() != getStorageType())
		{
			nodeName = getNodeName(p_champ);
			p_champ.setNomNoeudPersistance(nodeName, this.getStorageType());
		}
		Element parent;
		if ((parent = getElementByPath(nodeName, true)) != null)
		{
			setElementText(parent, p_attName, p_value);
			// Checksum and QUID are rewritten with every value, so readValue accepts the value
			// until the field's checksum or QUID changes.
			setElementText(parent, "Checksum", p_champ.getChecksum());
			setElementText(parent, "QU" + "ID", (new StringBuilder("")).append(p_champ.getQUID()).toString());
		}
	}
	
	@Override
	public String getValue(String p_path)
	{
		String[] splitted = splitPath(p_path);
		
		Element parent = getElementByPath(splitted[0].toString(), false);
		if (parent != null)
			return getElementText(parent, splitted[1]);
		return null;
	}
	
	@Override
	public String getItemValue(WDChamp p_champ)
	{
		return readValue(p_champ, "Val");
	}
	
	@Override
	public void saveColumnSettings(String p_publicName, String p_width, String p_createIndex, String p_openIndex,
			String p_widthInit, String p_width2, String p_vis, String p_indexOld, boolean p_isAligned)
	{
		Element parent = getElementByPath(p_publicName, true);
		if (parent != null)
		{
			// Unaligned columns store only a width, together with p_indexOld in the Checksum
			// child; aligned columns store their index and width layout.
			if (!p_isAligned)
			{
				
				setElementText(parent, "Largeur", p_width);
				setElementText(parent, "Checksum", p_indexOld);
			}
			else
			{
				setElementText(parent, "IndiceCreation", p_createIndex);
				setElementText(parent, "IndiceAffichageOuverture", p_openIndex);
				setElementText(parent, "LargeurInitiale", p_widthInit);
				setElementText(parent, "LargeurAffichageOuverture", p_width2);
				setElementText(parent, "VisibleOuverture", p_vis);
			}
		}
	}
	
	@Override
	public void setItemValue(WDChamp p_champ, String p_value)
	{
		writeValue(p_champ, "Val", p_value);
	}
	
	@Override
	public boolean supprimerTout()
	{
		// The in-memory document is reset before the file or buffer is cleared; in file mode false
		// is returned when there was no file to delete.
		document = createEmptyDocument();
		if(mode == MODE_FILE) {
			File file = FileUtils.resolveFile(filePath);
			if (file.exists())
				return file.delete();
			else
				return false;
		} else {
			if(bufferValue!=null) {
				bufferValue.setValeur("");
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public WDEntier4[] loadWindowSettings(WDFenetre fenetre)
	{
		String path = getNodeName(fenetre);
		String value;
		WDEntier4[] params = new WDEntier4[5];
		Element parent = getElementByPath(path, false);
		if (parent != null)
		{
			String checksum = getElementText(parent, "Checksum");
			// A checksum mismatch returns null, whereas a missing window node returns an array of
			// nulls, so callers can tell the two cases apart.
			if (!fenetre.getChecksum().equals(checksum))
				return null;
			value = getElementText(parent, "TailleOuverture");
			if (value != null)
			{
				String[] splitted = value.split(",");
				if (splitted.length >= 2)
				{
					params[0] = new WDEntier4(splitted[0]);
					params[1] = new WDEntier4(splitted[1]);
				}
			}
			value = getElementText(parent, "PositionOuverture");
			if (value != null)
			{
				String[] splitted = value.split(",");
				if (splitted.length >= 2)
				{
					params[2] = new WDEntier4(splitted[0]);
					params[3] = new WDEntier4(splitted[1]);
				}
			}
			value = getElementText(parent, "MaximiseeOuverture");
			if (value != null)
				params[4] = new WDEntier4(value);
		}
		return params;
	}
	
	@Override
	public String[] splitPath(String p_path)
	{
		
		if (p_path == null)
			p_path = "";
		// Dots, backslashes and slashes all count as separators, and spaces become underscores.
		p_path = p_path.replaceAll("[.\\\\/]", "/").replace(' ', '_');
		StringTokenizer tokenizer = new StringTokenizer(p_path, "/");
		String parent = "";
		StringBuffer pathBuf = new StringBuffer("");
		pathBuf.append("/");
		pathBuf.append(ROOT_NODE);
		while (tokenizer.hasMoreElements())
		{
			String tmpElem = tokenizer.nextToken();
			
			// countTokens reaches zero only after the last token has been read, so the last
			// segment is returned on its own and not added to the path. For example,
			// "Fen.Champ.Val" gives "/WinDev_Param/Fen/Champ" and "Val", while null or "" gives
			// "/WinDev_Param" and "".
			if (tokenizer.countTokens() == 0)
				parent = tmpElem;
			else
			{
				pathBuf.append("/");
				pathBuf.append(tmpElem);
			}
		}
		return new String[] { pathBuf.toString(), parent };
	}
	
	@Override
	public WDEntier4[] loadColumnSettings(UIElement p_elem)
	{
		String path = getNodeName(p_elem);
		String value;
		// The slots are creation index, opening display index, initial width, opening display
		// width and visibility, matching the aligned branch of saveColumnSettings; a missing node
		// leaves every slot null.
		WDEntier4[] params = new WDEntier4[5];
		Element parent = getElementByPath(path, false);
		if (parent != null)
		{
			value = getElementText(parent, "IndiceCreation");
			if (value != null)
				params[0] = new WDEntier4(value);
			value = getElementText(parent, "IndiceAffichageOuverture");
			if (value != null)
				params[1] = new WDEntier4(value);
			value = getElementText(parent, "LargeurInitiale");
			if (value != null)
				params[2] = new WDEntier4(value);
			value = getElementText(parent, "LargeurAffichageOuverture");
			if (value != null)
				params[3] = new WDEntier4(value);
			value = getElementText(parent, "VisibleOuverture");
			if (value != null)
				params[4] = new WDEntier4(value);
		}
		return params;
	}
}
