/*
 * Maps a SOAP array onto a list of child SoapValue objects, one per element, each made by the
 * subclass's createChild. setWDValue fills the children from a WD collection, while assign fills
 * them from another ComplexValue, a ksoap2 KvmSerializable or a Vector. Both drop the previous
 * children first and release each of them.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public abstract class ArrayValue extends ComplexValue implements KvmSerializable, Cloneable
{
	public ArrayValue()
	{
		// keepCount becomes 0, so ComplexValue.reset removes every element instead of keeping any.
		super(0);
	}

	/**
	 * Each child is released before the list is emptied and set to null, so callers must create a
	 * new list before adding children.
	 */
	private void clearChildren()
	{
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
	}
	
	/**
	 * Must return a fresh, unfilled element of the array's item type, because assign and
	 * setWDValue call it once per candidate element.
	 */
	protected abstract SoapValue createChild();
	
	@Override
	public Class getValueClass()
	{
		return PropertyInfo.VECTOR_CLASS;
	}
	
	/**
	 * Un tableau reçoit un élément par élément de la collection donnée.
	 */
	@Override
	public void setWDValue(WDObjet valeur)
	{
		IWDCollection collec = valeur.checkType(IWDCollection.class);
		if ( collec==null )
		{
			super.setWDValue(valeur);
			return;
		}
		nil = false;
		clearChildren();
		children = new ArrayList<SoapValue>();
		// The index is a long to match the collection size, and the children keep collection
		// order: a three-element collection yields children 0, 1 and 2.
		for ( long i=0; i<collec.getNbElementTotal(); i++)
		{
			SoapValue newChild = createChild();
			newChild.setWDValue(collec.getElementByIndice(i));
			children.add(newChild);
		}
	}

	@Override
	public boolean assign(Object object)
	{
		// The children are cleared before the type test, so an unsupported object leaves the array
		// with no children and returns false.
		clearChildren();
		if ( object instanceof ComplexValue )
			return super.assign(object);
		else if ( object instanceof KvmSerializable )
		{
			KvmSerializable i18nSoapStruct = (KvmSerializable)object;
			int count = i18nSoapStruct.getPropertyCount();
			// A struct whose only property is a Vector is unwrapped and assigned as that vector.
			if ( count==1 && i18nSoapStruct.getProperty(0) instanceof Vector )
				return assign(i18nSoapStruct.getProperty(0));
			SoapValue newChild;
			if ( children==null )
				children = new ArrayList<SoapValue>();
			// First offers the whole struct to one new element; if that element accepts it, the
			// array holds just that element, otherwise each property is offered to its own element
			// and only elements that accept are kept.
			if ( !(newChild=createChild()).assign(object) )
			{
				for ( int i=0; i<count; i++)
				{
	        newChild = createChild();
	        if ( newChild.assign(i18nSoapStruct.getProperty(i)) )
	        	children.add( newChild);
				}	
			}
			else
				children.add( newChild);
			return true;
		}
		else if ( object instanceof Vector )
		{
			SoapValue newChild;
			if ( children==null )
				children = new ArrayList<SoapValue>();
			// Elements whose assign returns false are dropped, so the array can be shorter than
			// the vector; an empty vector still returns true.
			for ( Object elt : (Vector)object )
			{
        newChild = createChild();
        if ( newChild.assign(elt) )
        	children.add( newChild);
			}	
			return true;
		}
		DebugAssert.fail("Affectation invalide.");
		return false;
	}
}
