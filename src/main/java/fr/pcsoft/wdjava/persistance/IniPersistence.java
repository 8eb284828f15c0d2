/*
 * Persists UI state in an ini file at filePath: field values, window size, position and maximized
 * state, column layouts, and the trace window's settings. getNodeName builds a dotted path from
 * the window, field or column hierarchy, and that path is used as the ini section, with fixed keys
 * such as "Val", "QUID", "Checksum" or "Largeur" inside it. splitPath turns a free-form path into
 * a section and a key for setValue, getValue and delete. Stored values have backslashes and line
 * breaks escaped on write, and decoderValeur restores them on read. Reads tied to a field or
 * window return null unless the stored Checksum (and QUID for values) matches the current element.
 */
package fr.pcsoft.wdjava.persistance;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ini.IniFile;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.WDColonne;

import java.io.File;

/**
 * Classe qui implémente la persistance dans un fichier ini
 * 
 *
 */
public class IniPersistence extends PersistenceStore
{
	/** section par défaut **/
	private static final String DEFAULT_SECTION = "GLOBAL";
	
	/** nom de la section pour la fenêtre de trace **/
	private static final String TRACE_SECTION="WinDev___Fenêtre_de_Trace";
	
	/** chemin du fichier ini utilisé **/
	private String filePath = "";		
	
	/**
	 * constructeur chemin du fichier ini
	 * 
	 * @param iniFilePath
	 */
	protected IniPersistence( final String iniFilePath )
	{
		// The path is normalized once here, and every read and write afterwards uses this stored
		// path.
		super();

		filePath = FileUtils.normalizePath(iniFilePath);
	}

	/**
	 * @return le séparateur utilisé pour notre implémentation
	 */
	@Override
	public String getSeparator()
	{		
		// Joins node names and keys, and is the same character splitPath splits on.
		return ".";
	}
	
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#loadTraceSettings()
	 */
	@Override
	public WDEntier4[] loadTraceSettings()
	{
		// Eight slots: width, height, x, y, maximized, then the three trace flags. A slot stays
		// null when its key is absent.
		WDEntier4[] retour = new WDEntier4[8];
		
		//chargement de la taille
		String cle = IniFile.read(TRACE_SECTION,"TailleOuverture", null,filePath);		
		if (cle!=null)
		{
			// "800,600" gives "800" and "600". Parts beyond the second are ignored, and a value
			// with fewer than two parts leaves both slots null.
			String[] splittedNode = cle.split(",");
			
			if (splittedNode.length>=2)
			{
				retour[0]= new WDEntier4(splittedNode[0]);
				retour[1]= new WDEntier4(splittedNode[1]);				
			}
		}

		//chargement des coordonnées
		cle =  IniFile.read(TRACE_SECTION,"PositionOuverture", null,filePath);
		if (cle!=null)
		{
			String[] splittedNode = cle.split(",");
			
			if (splittedNode.length>=2)
			{
				retour[2]= new WDEntier4(splittedNode[0]);
				retour[3]= new WDEntier4(splittedNode[1]);				
			}
		}			

		//chargement de l'état maximisée
		cle =  IniFile.read(TRACE_SECTION,"MaximiseeOuverture", null,filePath);
		if (cle!=null)
		{
			retour[4] = new WDEntier4(cle);
		}			

		//chargement des autres paramètres
		cle =  IniFile.read(TRACE_SECTION,"LaisseCaractControle", null,filePath);
		if (cle!=null)
		{
			retour[5] = new WDEntier4(cle);
		}			
		
		cle =  IniFile.read(TRACE_SECTION,"AscenseurH", null,filePath);
		if (cle!=null)
		{
			retour[6] = new WDEntier4(cle);
		}			

		cle =  IniFile.read(TRACE_SECTION,"SauverTailleOuverture", null,filePath);
		if (cle!=null)
		{
			retour[7] = new WDEntier4(cle);
		}			
		
		return retour;
	}
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#getStorageType()
	 */
	@Override
	public int getStorageType()
	{
		// type de support : fichier ini
		return 3;
	}
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#saveTraceSettings(java.lang.String, java.lang.String, boolean, boolean, boolean, boolean)
	 */
	@Override
	public void saveTraceSettings( final String size,final String position,final boolean maximisee,final boolean laisseCarControle,final boolean ascenseurH,
			final boolean sauverTaille)
	{
		// Size, position and maximized state are written only when the flag asks for it. The three
		// flags, including this one, are always written, so loadTraceSettings can find
		// SauverTailleOuverture on the next run.
		if( sauverTaille )
		{
			IniFile.write(TRACE_SECTION, new WDChaine("TailleOuverture"),new WDChaine(size), filePath);
			IniFile.write(TRACE_SECTION, new WDChaine("PositionOuverture"),new WDChaine(position), filePath);
			IniFile.write(TRACE_SECTION, new WDChaine("MaximiseeOuverture"), new WDChaine(maximisee), filePath);
		}
		
		IniFile.write(TRACE_SECTION, new WDChaine("LaisseCaractControle"),new WDChaine(laisseCarControle), filePath);
		IniFile.write(TRACE_SECTION, new WDChaine("AscenseurH"),new WDChaine(ascenseurH), filePath);
		IniFile.write(TRACE_SECTION, new WDChaine("SauverTailleOuverture"),new WDChaine(sauverTaille), filePath);		
	}
	
	
	/**
	 * Returns whatever IniFile.write reports for the last attempt made.
	 */
	@Override
	public boolean delete( final String nodeName )
	{
		String []splittedNode = splitPath(nodeName);			

		// The full path is first tried as a section with NULL key and value. If that reports
		// false, only the last segment is tried as a key inside the parent section.
		String chemin = splittedNode[0] + "." +splittedNode[1];

		boolean isSortie = IniFile.write(chemin, WDObjet.NULL, WDObjet.NULL, filePath);

		if (!isSortie)
		{
			// on essaie en enlevant la derniere clef
			isSortie = IniFile.write(splittedNode[0], new WDChaine(splittedNode[1]), WDObjet.NULL, filePath);
		}
		
		return isSortie;			
	}

	@Override
	public String getNodeName( final UIElement dataItem )
	{
		// A window gives its own name. A column gives its parent's node name plus its own name. A
		// field gives the window name, the path from buildPath, then its own name. Any other
		// element contributes nothing and ends with an empty name.
		StringBuffer nomFichier = new StringBuffer("");
	
		if( !dataItem.isFenetre() )
		{
			if( dataItem.isColonne() )
			{
				// The recursive call also caches the parent's node name on the parent element.
				nomFichier.append(getNodeName(dataItem.getPere()));
				nomFichier.append(".");
				nomFichier.append(dataItem.getName());
			}
			else if( dataItem.isChamp() )
			{
				nomFichier.append(dataItem.getFenetreMere().getNomFenetre());					
				nomFichier.append(buildPath("", (WDChamp)dataItem, "."));
				nomFichier.append(".");
				nomFichier.append(dataItem.getName());
			}
		}
		else
		{
			nomFichier.append(dataItem.getName());
		}

		
		String chemin = StringUtils.normalizeName(nomFichier.toString());
	
		// The name is cached on the element together with the storage type (3), so writeValue can
		// reuse it as long as the type matches.
		dataItem.setNomNoeudPersistance(chemin,getStorageType());
		
		return chemin;					
	}	
	
	
	
	
	
	
	@Override
	public WDEntier4 getWidth( final WDChamp wdChamp )
	{
		String cheminFichier = getNodeName(wdChamp);
		String cleAStocker=cheminFichier;

		// A missing Checksum reads as "", so it only matches an element whose checksum is empty. A
		// mismatch means the stored layout belongs to another version and is ignored.
		String checksum = IniFile.read(cleAStocker, "Checksum", "", filePath);
		if (!checksum.equals(wdChamp.getChecksum())) {
			//mauvaise version du layout
			return null;
		}

		String value =  new WDChaine(IniFile.read(cleAStocker, "Largeur", null,filePath)).getString();

		return new WDEntier4(value);						
	}
	
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#setValue(java.lang.String, java.lang.String)
	 */
	@Override
	public void setValue(String nodeName, String value)
	{
		String []splittedNode = splitPath(nodeName);			

		//on transforme les \ en \\, les \n en \\n
		String valueStockee = value.replace("\\", "\\\\").replaceAll("\n", "\\\\n").replaceAll("\r", "\\\\r");
		
		// Backslashes are doubled before line breaks are escaped, so the backslash added for a
		// line break is not doubled again. A value of a backslash, "b", then a newline is stored
		// as two backslashes, "b", a backslash, "n".
		IniFile.write(splittedNode[0], new WDChaine(splittedNode[1]),new WDChaine(valueStockee), filePath);			
	}
	
	
	
	
	
	
	
	
	/**
	 * Valeur stockée rendue telle qu'elle a été donnée : \\ redonne \, \n et \r les retours à la ligne.
	 */
	private static String decoderValeur(String value)
	{
		// Scans left to right, consuming a backslash together with the next character only when
		// that character is a backslash, 'n' or 'r'. Any other backslash is kept as is, and so is
		// a trailing one.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length() && "\\nr".indexOf(value.charAt(i + 1)) >= 0)
			{
				c = value.charAt(++i);
				// A doubled backslash falls through unchanged and yields one backslash.
				c = c == 'n' ? '\n' : c == 'r' ? '\r' : c;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#readValue(fr.pcsoft.wdjava.ui.champs.WDChamp, java.lang.String)
	 */
	@Override
	public String readValue( final WDChamp ref,final String klass )
	{
		String cleAStocker=getNodeName(ref);
		
		
		// The QUID is stored as decimal text, so it is compared against the field's QUID converted
		// to a string. Both it and the checksum must match before the value is read.
		String quid = IniFile.read(cleAStocker, "QUID", "",filePath);
		String checksum = IniFile.read(cleAStocker, "Checksum", "",filePath);
		
		if (quid.equals(""+ref.getQUID()) && checksum.equals(ref.getChecksum()))
		{
			String value = IniFile.read(cleAStocker, klass,null, filePath);
			if (value!=null)
			{
				// Reverses the escaping done by writeValue and setValue.
				return decoderValeur(value);
			}			
		}		
		
		return null;
	}
	
	
	
	/**
	 * The section is the fileName argument, not a name computed here. The Checksum written with
	 * these values is what loadWindowSettings later compares.
	 */
	@Override
	public void saveWindowState(final String fileName,final String size,final String location,final String statut,final String checksum)
	{
		IniFile.write(fileName, new WDChaine("TailleOuverture"),new WDChaine(size), filePath);
		IniFile.write(fileName, new WDChaine("TailleOuverture"),new WDChaine(size), filePath);
		IniFile.write(fileName, new WDChaine("PositionOuverture"),new WDChaine(location), filePath);
		IniFile.write(fileName, new WDChaine("MaximiseeOuverture"),new WDChaine(statut), filePath);
		IniFile.write(fileName, new WDChaine("Checksum"),new WDChaine(checksum), filePath);	
	}
	
	
		
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#writeValue( fr.pcsoft.wdjava.ui.champs.WDChamp,java.lang.String,java.lang.String)
	 */
	@Override
	public void writeValue( final WDChamp wdChamp,final String klass,final String value)
	{
		// Reuses the node name cached on the field unless none is cached or it was computed by
		// another storage type.
		String cleAStocker = wdChamp.getNomNoeudPersistance();
		if( cleAStocker.equals("") || wdChamp.getTypeSupportPersistance()!=getStorageType() )
		{
			cleAStocker = getNodeName(wdChamp);
			wdChamp.setNomNoeudPersistance(cleAStocker,getStorageType());
		}
		
		String valueStockee = value.replace("\\", "\\\\").replaceAll("\n", "\\\\n").replaceAll("\r", "\\\\r");
		IniFile.write(cleAStocker, new WDChaine(klass),new WDChaine(valueStockee), filePath);

		// QUID and Checksum are rewritten with every value, so readValue accepts the value only
		// while the field keeps the same QUID and checksum.
		IniFile.write(cleAStocker, new WDChaine("QUID"),new WDChaine(""+wdChamp.getQUID()), filePath);
		IniFile.write(cleAStocker, new WDChaine("Checksum"),new WDChaine(wdChamp.getChecksum()), filePath);
	}		
	
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#getValue(java.lang.String)
	 */
	@Override
	public String getValue(String nodeName)
	{
		String []splittedNode = splitPath(nodeName);			

		// Section and key come from splitPath. "Nom" alone is looked up in section GLOBAL.
		String value =  IniFile.read(splittedNode[0],splittedNode[1], null,filePath);
		if (value!=null)
		{
			return decoderValeur(value);
		}			
		return null;
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#getItemValue(fr.pcsoft.wdjava.ui.champs.WDChamp)
	 */
	@Override
	public String getItemValue( final WDChamp ref )
	{
		// "Val" is the key that setItemValue writes to.
		return readValue(ref,"Val");
	}	
	
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#saveColumnSettings(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public void saveColumnSettings( final String chainePath,final String colWidth,final String colCrea,final String colInd,final String colInit,final String colIndVis,final String colWVisible,final String checksum,final boolean fullSettings)
	{
		// The short form writes only the width and the checksum, which is what getWidth reads. The
		// full form writes the five keys loadColumnSettings reads, without a checksum.
		if( !fullSettings )
		{
			IniFile.write(chainePath, new WDChaine("Largeur"),new WDChaine(colWidth), filePath);
			IniFile.write(chainePath, new WDChaine("Checksum"),new WDChaine(checksum), filePath);
		}
		else
		{
			IniFile.write(chainePath, new WDChaine("IndiceCreation"),new WDChaine(colCrea), filePath);
			IniFile.write(chainePath, new WDChaine("IndiceAffichageOuverture"),new WDChaine(colInd), filePath);
			IniFile.write(chainePath, new WDChaine("LargeurInitiale"),new WDChaine(colInit), filePath);
			IniFile.write(chainePath, new WDChaine("LargeurAffichageOuverture"),new WDChaine(colIndVis), filePath);
			IniFile.write(chainePath, new WDChaine("VisibleOuverture"),new WDChaine(colWVisible), filePath);			
		}

	}			
	
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#setItemValue(fr.pcsoft.wdjava.ui.champs.WDChamp, java.lang.String)
	 */
	@Override
	public void setItemValue( final WDChamp ref, final String value )
	{
		writeValue(ref,"Val",value);
	}

	/**
	 * supprimer tous les éléments
	 */
	@Override
	public boolean supprimerTout()
	{
		// Removes the whole ini file. Returns false when the file does not exist or the deletion
		// fails.
		File f = new File(filePath);		
		if (f.exists())
		{
			return f.delete();
		}
		
		return false;
	}
	
	
	
	
	
	
	
	
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#loadWindowSettings(fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre)
	 */
	@Override
	public WDEntier4[] loadWindowSettings(final WDFenetre w)
	{
		String cleAStocker = getNodeName(w);
		WDEntier4[] retour = new WDEntier4[5];

		// A wrong or missing checksum returns null for the whole array rather than partial values.
		String checksum = IniFile.read(cleAStocker, "Checksum", "",filePath);
		if (!checksum.equals(w.getChecksum()))
		{
			//mauvaise version du layout
			return null;
		}
		
		//chargement de la taille
		String cle = IniFile.read(cleAStocker,"TailleOuverture", null,filePath);

		if (cle!=null)
		{
			// Same parsing as the trace settings: the first two comma-separated parts go into a
			// pair of slots.
			String[] splittedNode = cle.split(",");
			
			if (splittedNode.length>=2)
			{
				retour[0]= new WDEntier4(splittedNode[0]);
				retour[1]= new WDEntier4(splittedNode[1]);				
			}	
		}
		
		//chargement des coordonnées
		cle =  IniFile.read(cleAStocker,"PositionOuverture", null,filePath);
		if (cle!=null)
		{
			String[] splittedNode = cle.split(",");
			
			if (splittedNode.length>=2)
			{
				retour[2]= new WDEntier4(splittedNode[0]);
				retour[3]= new WDEntier4(splittedNode[1]);				
			}
		}			

		//chargement de l'état maximisée
		cle =  IniFile.read(cleAStocker,"MaximiseeOuverture", null,filePath);
		if (cle!=null)
		{
			retour[4] = new WDEntier4(cle);
		}			

		return retour;					
	}					
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#splitPath(java.lang.String)
	 */
	@Override
	public String[] splitPath(String nodeName)
	{
		if (nodeName==null)
		{
			nodeName="";
		}
		
		//on commence par remplacer tous les . \ / par .
		nodeName = nodeName.replaceAll("[.\\\\/]", ".");
		
		// The last separator splits the path. "Fen/Saisie.Nom" becomes "Fen.Saisie.Nom", with its
		// last dot at index 10, giving section "Fen.Saisie" and key "Nom".
		int posPoint = nodeName.lastIndexOf(".");
			
		if( posPoint > -1 )
		{
			// A trailing separator yields an empty key: "a.b." gives section "a.b" and key "".
			String section 	= nodeName.substring(posPoint+1,nodeName.length());
			String fileName = nodeName.substring(0,posPoint);
			
			return new String[]{fileName,section};
		}
		else
		{
			// With no separator the whole string is the key, and it is stored under section
			// GLOBAL. Null input gives GLOBAL and "".
			return new String[]{DEFAULT_SECTION,nodeName};
		}		
	}
	
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#loadColumnSettings(fr.pcsoft.wdjava.ui.UIElement)
	 */
	@Override
	public WDEntier4[] loadColumnSettings(final UIElement colonne)
	{
		String cleAStocker = getNodeName(colonne);			
		// Slots follow the key order written by saveColumnSettings: creation index, index at
		// opening, initial width, width at opening, visibility. No checksum is checked here.
		WDEntier4[] retour = new WDEntier4[5];

		//chargement de l'indice de la colonne
		String cle = IniFile.read(cleAStocker,"IndiceCreation", null,filePath);
		
		if (cle!=null)
		{
			retour[0] = new WDEntier4(cle);
		}			

		//chargement de l'indice de la colonne à l'ouverture
		cle = IniFile.read(cleAStocker,"IndiceAffichageOuverture", null,filePath);
		if (cle!=null)
		{
			retour[1] = new WDEntier4(cle);
		}			
		
		//chargement de la largeur initiale
		cle = IniFile.read(cleAStocker,"LargeurInitiale", null,filePath);
		if (cle!=null)
		{
			retour[2] = new WDEntier4(cle);
		}		
		
		//chargement de la largeur à l'ouverture
		cle = IniFile.read(cleAStocker,"LargeurAffichageOuverture", null,filePath);
		if (cle!=null)
		{
			retour[3] = new WDEntier4(cle);
		}					
		
		//visible à l'affichage
		cle = IniFile.read(cleAStocker,"VisibleOuverture", null,filePath);
		if (cle!=null)
		{
			retour[4] = new WDEntier4(cle);
		}				
		
		return retour;			
	}

		
				
}
