/*
 * Holds a structured SOAP value as an ordered list of named child SoapValues and exposes them to
 * ksoap2 through KvmSerializable, where getPropertyCount, getProperty and getPropertyInfo read the
 * children by index. assign copies another ComplexValue or matches incoming ksoap2 properties to
 * children by name, appending children cloned from a same-named template or built from the XSD
 * type. setWDValue pushes WD values into the children by element name. keepCount fixes how many
 * leading children survive reset, and the nil flag is cleared by every assignment or child
 * insertion.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdComplexType;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdElement;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdType;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ComplexValue extends AbstractSoapElement implements KvmSerializable, Cloneable
{
	/**
	 * Becomes null after release or after assigning from a ComplexValue whose own list is null.
	 */
	protected ArrayList<SoapValue> children = null;
	protected String name = null;
	/**
	 * Number of leading children that reset keeps and resets; later children are removed.
	 */
	private int keepCount = 0;
	public XsdComplexType xsdType = null;
	/**
	 * Reported through isDirty, which indexOfChild uses to skip children when excludeEmptyChildren
	 * is set.
	 */
	public boolean nil = false;
	
	public ComplexValue( int countToKeep)
	{
		children = ( countToKeep==0 ) ? new ArrayList<SoapValue>() : new ArrayList<SoapValue>( countToKeep);
		keepCount = countToKeep;
	}
	
	@Override
	public Object getValue()
	{
		return this;
	}

	public void setName( String nomStruct)
	{
		name = nomStruct;
	}
	
	public final void setXsdType( XsdComplexType xsdType)
	{
		this.xsdType = xsdType;
	}
	
	public final void setNil(boolean nil)
	{
		this.nil = nil;
	}
	
	public void addChild( SoapValue elt)
	{
		nil = false;
		DebugAssert.assertNotEmpty(elt.getNom(), "Le sous élément ajouté n'a pas de nom.");
		children.add( elt);
	}

	public void insertChild( SoapValue elt, int index)
	{
		nil = false;
		DebugAssert.assertNotEmpty(elt.getNom(), "Le sous élément ajouté n'a pas de nom.");
		// Out-of-range positions are clamped: with 4 children, -3 inserts at 0 and 10 appends at
		// 4.
		if ( index < 0 )
			index = 0;
		else if ( index > children.size() )
			index = children.size();
		children.add( index, elt);
	}

	public void setChild( SoapValue elt, int index)
	{
		boolean ok = ( children!=null && index>=0 && index<children.size());
		DebugAssert.assertTrue(ok,"Sous élément invalide.");
		if ( !ok )
			return;
		// An unnamed replacement takes the name of the child it replaces, so name lookups still
		// find it.
		if ( elt.getNom().equals("") )
			elt.setNom( children.get( index).getNom());
		children.set( index, elt);
	}

	public SoapValue getChild( int index)
	{
		boolean ok = ( children!=null && index>=0 && index<children.size());
		DebugAssert.assertTrue(ok,"Sous élément invalide.");
		if ( ok )
			return children.get( index);
		return null;
	}

	/**
	 * Linear scan from startIndex. With excludeEmptyChildren, children whose isDirty is true are
	 * passed over; SimpleValue children never are.
	 */
	public int indexOfChild( String name, int startIndex, boolean excludeEmptyChildren)
	{
		int size = children.size();
		SoapValue elt;
		for ( int i=startIndex; i<size; i++)
		{
			if ( (elt = children.get(i)).getNom().equals(name) )
			{
				if ( !excludeEmptyChildren || !elt.isDirty() )
					return i;
			}
		}
		return -1;
	}

	public int countChildren( String name, boolean excludeEmpty)
	{
		int count = 0;
		// Each search restarts just past the previous hit: children named a, b, a match at 0 and
		// 2, giving 2.
		for ( int i= indexOfChild( name, 0, excludeEmpty); i>=0; i = indexOfChild(name,i+1,excludeEmpty))
		{
			count ++;
		}
		return count;
	}
	
	public void removeChildrenNamed( String name)
	{
		// Walks backwards so a removal does not shift children not yet visited.
		for (int i= children.size()-1; i>=0; i--)
		{
			if ( children.get(i).getNom().equals(name) )
				children.remove(i);
		}
	}

	public SoapValue findChild( String name, boolean excludeEmptyChildren)
	{
		int index = indexOfChild( name, 0, excludeEmptyChildren);
		if ( index>=0 )
			return getChild(index);
		// On a miss, only the first child's subtree is searched, and only when that child is
		// itself a ComplexValue.
		if ( !children.isEmpty() && (children.get(0) instanceof ComplexValue) )
			return ((ComplexValue)children.get(0)).findChild(name, excludeEmptyChildren);
		return null;
	}
	
	@Override
	public boolean isEmpty()
	{
		return false;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// The copied list is refilled with each child's getClone, so the copy and the original
		// share no child objects.
		ComplexValue cp = (ComplexValue)super.clone();
		if ( children!=null )
		{
			cp.children = (ArrayList<SoapValue>)children.clone();
			int i=0, size = children.size();
			for ( i=0; i<size; i++)
				cp.children.set(i, children.get(i).getClone());
		}
		return cp;
	}

	private static final Class selfClass = ComplexValue.class;
	
	@Override
	public Class getValueClass()
	{
		return selfClass;
	}
	
	@Override
	public int getPropertyCount()
	{
		return (children!=null)?children.size():0;
	}
	
	@Override
	public boolean assign(Object object)
	{
		nil = false;
		if ( object instanceof ComplexValue )
		{
			ArrayList<SoapValue> src = ((ComplexValue)object).children;
			children = ( src!=null ) ? new ArrayList<SoapValue>(src.size()) : null;
			if ( src!=null )
			{
				for ( int i=0; i<src.size(); i++)
					children.add(src.get(i).getClone());
			}
			return true;
		}
		else if ( object instanceof KvmSerializable )
		{
			KvmSerializable i18nSoapStruct = (KvmSerializable)object;
			int childCount = children.size();
			// Marks which pre-existing children have already received a property, so repeated
			// names fill successive same-named children. Children appended in this loop sit at
			// index childCount or later and are always skipped.
			boolean[] matchedIndexes = new boolean[childCount];
			PropertyInfo info = new PropertyInfo();
			SoapValue child, newChild;
			int count = i18nSoapStruct.getPropertyCount();
			boolean ok = false;
			int index;
			for ( int i=0; i<count; i++)
			{
				child = null;
				i18nSoapStruct.getPropertyInfo(i, null, info);
				String name = info.getName();
				if ( (index = indexOfChild( name, 0, false))>=0 )
				{
					int firstIndex = index;
					// Skip the children already matched by a previous property of the same name
					while ( index>=0 && (index>=childCount || matchedIndexes[index]) )
					{
						name = info.getName();
						index = indexOfChild(name, index+1, false);
					}
					if ( index>=0 )
					{
						child = getChild(index);
						if ( index<childCount )
							matchedIndexes[index] = true;
					}
					else
					{
						// When every same-named child is taken, the first one is cloned as a
						// template, reset and appended. One "item" child receiving three "item"
						// properties ends with three children.
						child = getChild(firstIndex).getClone();
						child.reset();
						addChild(child);
					}
				}
				// A rejected value is skipped without setting ok. With no matching child, a
				// single-property struct is treated as a wrapper and its property is assigned to
				// this value itself; otherwise the XSD type, if set, supplies the child, and
				// unknown names are skipped.
				if ( child!=null )
				{
					if ( !child.assign(i18nSoapStruct.getProperty(i)) )
						continue;
				}
				else if ( count == 1 )
					return assign( i18nSoapStruct.getProperty(0));
				else if ( xsdType != null )
				{
					// A new child is built from the declared element type and appended; missing or
					// void types are ignored.
					XsdElement xsdChild = xsdType.getChildByName(name);
					if ( xsdChild==null )
						continue;
					XsdType xsdT = xsdChild.getType();
					if ( xsdT==null || xsdT.isVoid() )
						continue;
					newChild = xsdT.getSoapType();
					newChild.setNom(xsdChild.getName());
					newChild.assign(i18nSoapStruct.getProperty(i));
					addChild(newChild);
				}
				else
					continue;
				ok = true;
			}
			// True only if at least one property was stored.
			return ok;
		}
		else if ( object instanceof Vector )
		{
			Vector fArray = (Vector)object;
			// An empty vector fails; otherwise only its first element is used.
			if ( fArray.isEmpty() )
				return false;
			return assign(fArray.get(0));
		}
		DebugAssert.fail("Affectation invalide.");
		return false;
	}
	
	@Override
  public final String getXmlName()
  {
    return name;
  }
	
	@Override
	public void setWDValue(WDObjet initialValue)
	{
		this.nil = false;
		IWDCollection collec;
		if ( (collec = (IWDCollection)initialValue.checkType(IWDCollection.class))!=null )
		{
			SoapValue newElement;
			// Acts only with exactly one child and a non-empty collection. Element 0 fills that
			// child. If the child reports isEmpty, which a SimpleValue does, each further element
			// fills a clone of the previous child that is then appended, so 3 elements give 3
			// children.
			if ( getPropertyCount()==1 && collec.getNbElementTotal()>0)
	    {
				newElement = getChild(0);
	    	newElement.setWDValue(collec.getElementByIndice(0));
	    	if ( newElement.isEmpty() )
	    	{
	    		long n = 1, length = collec.getNbElementTotal();
	    		while ( n<length )
	    		{
	    			newElement = newElement.getClone();
	    			newElement.setWDValue(collec.getElementByIndice(n ++));
	    			addChild(newElement);
	    		}
	    	}
	    }
		}
		else
		{
			// A lone child takes the whole value only if it is simple. Otherwise each child
			// receives the member of the WD value that carries its name, and members that are
			// absent leave that child unchanged.
			if ( getPropertyCount()==1 )
			{
				SoapValue elt;
				if ( (elt = getChild(0))!=null && elt.isEmpty() )
					elt.setWDValue(initialValue);
			}
			else
			{
				int i = 0, count = getPropertyCount();
				for (; i<count; i++)
				{
					SoapValue elt;
					if ( (elt = getChild(i))!=null )
					{
						WDObjet subValue = initialValue.getElement(elt.getNom());
						if ( subValue != null )
							elt.setWDValue(subValue);
					}
				}
			}
		}
	}
	
	@Override
	public void reset()
	{
		// The first keepCount children are reset in place and the rest are removed, so a keepCount
		// of 0 empties the list.
		if ( children!=null )
		{
			Iterator<SoapValue> iter = children.iterator();
	    int index = 0;
			while ( iter.hasNext() ) 
			{
			  SoapValue elt = iter.next();
			  if ( index < keepCount )
			  	elt.reset();
			  else
			  	iter.remove();
			  index ++;
			}
		}
	}	

	@Override
	public void setProperty(int index, Object item)
	{
		if ( children!=null && index>=0 && index<children.size() )
			children.set(index, (SoapValue)item);
	}
	
	@Override
	public Object getProperty(int index)
	{
		// For a ComplexValue child, getValue returns the child itself, so nested structs reach
		// ksoap2 as KvmSerializable.
		return children!=null?children.get(index).getValue():null;
	}
	
	@Override
	public void release()
	{
		super.release();
		if ( children!=null )
		{
			Iterator<SoapValue> iter = children.iterator();
			while ( iter.hasNext() ) 
			{
			  iter.next().release();
			}
			children.clear();
			children = null;
		}
		xsdType = null;
	}
	
	@Override
	public boolean isNil()
	{
		// Nil only when there is at least one child and every child is nil; no children counts as
		// not nil.
		if ( children == null || children.isEmpty() )
			return false;
		int i = 0, size = children.size();
		for (; i<size; i++)
		{
			if ( !children.get(i).isNil() )
				return false;
		}
		return true;
	}
	
	@Override
	public boolean isDirty()
	{
		return nil;
	}
	
	@Override
	public WDObjet toWD()
	{
		// A single child converts to its own WD value; any other count yields an empty WDChaine.
		if ( children.size()==1 )
			return children.get(0).toWD();
		return new WDChaine();
	}
	
	@Override
	public void getPropertyInfo(int i, Hashtable properties, PropertyInfo info)
	{
		if ( children==null || i<0 || i>=children.size() )
			return;
		SoapValue child = children.get(i);
		info.name = child.getNom();
		info.type = child.getValueClass();
		// The struct's name is given as the namespace of each of its properties.
		if ( name!=null )
			info.namespace = name;
		// The lowest flag bit mirrors child.isNil(); the other bits are left as they were.
		info.flags = child.isNil()?(info.flags|1):(info.flags&~1);
	}
}
