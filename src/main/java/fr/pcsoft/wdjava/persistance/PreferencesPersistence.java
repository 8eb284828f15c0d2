/*
 * Persists field values and free-form named values in the Android SharedPreferences file named
 * after the application, in private mode. Unlike an ini file it has no sections: each entry is a
 * flat key formed by a node path, the "." separator and a key name. Values are stored as given,
 * with no escaping or decoding. Trace, window, column and width operations do nothing here and
 * return null, so only item values, setValue and getValue, delete and supprimerTout have an
 * effect.
 */
package fr.pcsoft.wdjava.persistance;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.WDChamp;

import java.util.Set;
import java.util.StringTokenizer;

/**
 * Classe qui implémente la persistance 
 * 
 *
 */
public class PreferencesPersistence extends PersistenceStore
{
	/**
	 * The path argument is ignored, because the preferences file is chosen from the application
	 * name.
	 */
	@SuppressWarnings("unused")
	public PreferencesPersistence( final String iniFilePath )
	{
		super();
	}


	private final SharedPreferences getPreferences()
	{
		// The file name is the application name, so every instance reads and writes the same
		// store.
		return AppContext.getInstance().getSharedPreferences(AppContext.getInstance().getApplicationName(), Context.MODE_PRIVATE);
	}	
	
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#getSeparator()
	 */
	@Override
	public String getSeparator()
	{
		return ".";
	}
	
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#loadTraceSettings()
	 */
	@Override
	public WDEntier4[] loadTraceSettings()
	{
		return null;
	}
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#getStorageType()
	 */
	@Override
	public int getStorageType()
	{
		// type de support : préférences
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#saveTraceSettings(java.lang.String, java.lang.String, boolean, boolean, boolean, boolean)
	 */
	@Override
	public void saveTraceSettings( final String size,final String position,final boolean maximisee,final boolean laisseCarControle,final boolean ascenseurH,
			final boolean sauverTaille)
	{
	}
	

	@Override
	public boolean delete( final String nodeName )
	{
		// True only when at least one key was removed, and only then is the editor committed.
		boolean result = false;
		String []splittedNode = splitPath(nodeName);			

		SharedPreferences pref = getPreferences();
		if( pref!=null )
		{
			Editor edit = pref.edit();
			String chemin = splittedNode[0] + getSeparator() + splittedNode[1];
						
			// An exact key is removed on its own. Otherwise its direct children are removed
			// instead.
			if( pref.contains(chemin) )
			{
				edit.remove(chemin);
				result = true;
			}
			else
			{
				// on cherche les sous noeud du genre "mavaleur.sub1", "mavaleur.sub2"				
				Set<String> keys = pref.getAll().keySet();
				for( String element : keys )
				{
					// Keeps only direct children. For "Fen.Nom", "Fen.Nom.sub1" has its last dot
					// at 7, which equals the length, and is removed. "Fen.Nom.a.b" (last dot at 9)
					// and "Fen.Nomx.y" (last dot at 8) are kept.
					if( element.startsWith(chemin) && element.lastIndexOf(getSeparator())==chemin.length() )
					{
						edit.remove(element);
						result = true;
					}
				}				
			}
			if( result )
			{
				edit.commit();				
			}			
		}		
		return result;			
	}		

	@Override
	public String getNodeName( final UIElement dataItem )
	{
		StringBuffer nomFichier = new StringBuffer("");
		
		if( !dataItem.isFenetre() )
		{
			if( dataItem.isColonne() )
			{
				// Columns take their name from getColumnNodeName instead of building the path from
				// the parent here.
				nomFichier.append(getColumnNodeName(dataItem));				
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

		// toKeyName is applied on top of normalizeName. The resulting name is cached with storage
		// type 0.
		String chemin = StringUtils.toKeyName(StringUtils.normalizeName(nomFichier.toString()));
	
		dataItem.setNomNoeudPersistance(chemin,getStorageType());
		
		return chemin;					
	}
	
	
	@Override
	public WDEntier4 getWidth( final WDChamp wdChamp )
	{
		// non géré par les préférences
		return null;
	}	
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#setValue(java.lang.String, java.lang.String)
	 */
	@Override
	public void setValue(final String nodeName,final String value)
	{
		String []splittedNode = splitPath(nodeName);					

		SharedPreferences pref = getPreferences();
		if( pref!=null )
		{
			Editor edit = pref.edit();
								
			edit.putString(splittedNode[0]+getSeparator()+splittedNode[1], value);			
			edit.commit();
		}
	}
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#readValue(fr.pcsoft.wdjava.ui.champs.WDChamp, java.lang.String)
	 */
	@Override
	public String readValue( final WDChamp ref,final String klass )
	{
		String value = null;

		String cleAStocker=getNodeName(ref);
		
		SharedPreferences pref = getPreferences();
		if( pref!=null )
		{
			// A missing QUID reads as 0, so an entry with no stored QUID matches only a field
			// whose QUID is 0.
			long quid = pref.getLong(cleAStocker+getSeparator()+"QUID", 0);
			String checksum = pref.getString(cleAStocker+getSeparator()+"Checksum", "");
		
			if( quid == ref.getQUID() && checksum.equals(ref.getChecksum()) )
			{				
				// Returned raw: nothing is decoded here.
				value = pref.getString(cleAStocker+getSeparator()+klass, null);
			}				
		}
		
		return value;
	}
	
	@Override
	public void saveWindowState(final String fileName,final String size,final String location,final String statut,final String checksum)
	{
	}	
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#writeValue( fr.pcsoft.wdjava.ui.champs.WDChamp,java.lang.String,java.lang.String)
	 */
	@Override
	public void writeValue( final WDChamp wdChamp,String klass,String value)
	{
		String cleAStocker = wdChamp.getNomNoeudPersistance();
		if( cleAStocker.equals("") || wdChamp.getTypeSupportPersistance()!=getStorageType() )
		{
			cleAStocker = getNodeName(wdChamp);	
			wdChamp.setNomNoeudPersistance(cleAStocker,getStorageType());
		}
		
		// A null value is stored as an empty string.
		if( value==null )
		{
			value = "";
		}

		SharedPreferences pref = getPreferences();
		if( pref!=null )
		{
			Editor edit = pref.edit();
			
			// Three flat keys are written for the field, "<node>.<klass>", "<node>.QUID" and
			// "<node>.Checksum", and committed together in one editor commit.
			edit.putString(cleAStocker+getSeparator()+klass, value);
			edit.putLong(cleAStocker+getSeparator()+"QUID", wdChamp.getQUID());
			edit.putString(cleAStocker+getSeparator()+"Checksum", wdChamp.getChecksum());

			edit.commit();
		}
	}
	
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#getValue(java.lang.String)
	 */
	@Override
	public String getValue(String nodeName)
	{
		String []splittedNode = splitPath(nodeName);					

		String value = null;
		SharedPreferences pref = getPreferences();
		if( pref!=null )
		{
			// Both parts are already normalized by splitPath, so the key matches the one setValue
			// built from the same path.
			value = pref.getString(splittedNode[0]+getSeparator()+splittedNode[1], null);
		}
		return value;
	}	
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#getItemValue(fr.pcsoft.wdjava.ui.champs.WDChamp)
	 */
	@Override
	public String getItemValue( final WDChamp ref )
	{
		return readValue(ref,"Val");
	}

	
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#saveColumnSettings(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public void saveColumnSettings( final String chainePath,final String colWidth,final String colCrea,final String colInd,final String colInit,final String colIndVis,final String colWVisible,final String checksum,final boolean fullSettings)
	{		
	}	
	
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#setItemValue(fr.pcsoft.wdjava.ui.champs.WDChamp, java.lang.String)
	 */
	@Override
	public void setItemValue( final WDChamp ref, final String value )
	{
		// "Val" is the key that getItemValue reads.
		writeValue(ref,"Val",value);		
	}
	
	/**
	 * supprimer tous les éléments
	 */
	@Override
	public boolean supprimerTout()
	{
		boolean retour = false;
		SharedPreferences pref = getPreferences();
		if( pref!=null )
		{
			Editor edit = pref.edit();
			// Clears every key in the application's preferences, not only the ones written by this
			// class.
			edit.clear();
			edit.commit();
			retour = true;
		}
		return retour;
	}			
	
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#loadWindowSettings(fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre)
	 */
	@Override
	public WDEntier4[] loadWindowSettings(final WDFenetre w)
	{
		return null;
	}	
		
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#splitPath(java.lang.String)
	 */
	@Override
	public String[] splitPath(final String nodeName)
	{
		String section = "";
		String fileName = null;
		String nom = nodeName;
		if (nom==null)
		{
			nom="";
		}
				
		nom = nom.replaceAll("[.\\\\/]", ".");
				
		// StringTokenizer skips empty tokens, so "a..b." reads as "a" and "b". Unlike the ini
		// store, a trailing separator does not produce an empty key.
		StringTokenizer st = new StringTokenizer(nom,".");
		
		StringBuffer nodeBuffer = new StringBuffer("");
	
		while (st.hasMoreElements())
		{
			String nextToken = st.nextToken();
			
			// When no tokens remain, the current token is the last segment and becomes the key.
			// Every earlier token is joined back with ".".
			if (st.countTokens()==0)
			{				
				//c'est le nom sans le chemin
				section=nextToken;
			}
			else
			{
				if (nodeBuffer.length()>0)
				{
					nodeBuffer.append(".");
				}
				nodeBuffer.append(nextToken);
			}
		}			
		
		// A single segment such as "Nom" leaves this empty before normalization. There is no
		// default section as in the ini store.
		fileName = nodeBuffer.toString();			
		
		// Both parts go through normalizeName then toKeyName, the same transforms getNodeName
		// applies.
		fileName = StringUtils.normalizeName(fileName);
		fileName = StringUtils.toKeyName(fileName);

		section = StringUtils.normalizeName(section.toString());
		section = StringUtils.toKeyName(section);
		
		String[] retour = {fileName,section};
		
		return retour;
	}	
	
	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.persistance.PersistenceStore#loadColumnSettings(fr.pcsoft.wdjava.ui.UIElement)
	 */
	@Override
	public WDEntier4[] loadColumnSettings(final UIElement colonne)
	{
		return null;
	}
}
