/*
 * Gathers what the parser finds in one particle: an optional QName, child elements and any number
 * of attribute tables, each list created on first add. XsdComplexType reads them through the
 * iterate methods.
 */
package fr.pcsoft.wdjava.ws.wsdl.xsd;

import javax.xml.namespace.QName;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class XsdParticle implements Releasable, XsdChildContainer
{
	private QName							qname		= null;

	// Les fils de la particule
	private LinkedList<XsdElement>			elements	= null;
	// La liste des tables d'attributs attachées à cette particule
	private LinkedList<XsdAttributeTable>	attributes	= null;

	public final XsdAttributeTable createAttribute()
	{
		XsdAttributeTable ta = new XsdAttributeTable();
		addAttribute( ta );
		return ta;
	}

	public void addAttribute(XsdAttributeTable ta)
	{
		if( attributes == null )
		{
			attributes = new LinkedList<XsdAttributeTable>();
		}
		attributes.add( ta );
	}

	public final void setQName(QName qname)
	{
		this.qname = qname;
	}

	public final QName getQName()
	{
		return qname;
	}

	public final Iterator<XsdAttributeTable> iterateAttributes()
	{
		// Returns null rather than an empty iterator when nothing was added, so callers must test
		// for null.
		return attributes != null ? attributes.iterator() : null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addChild(XsdElement element)
	{
		if( elements == null )
		{
			elements = new LinkedList<XsdElement>();
		}

		elements.add( element );
	}

	public final Iterator<XsdElement> iterateChildren()
	{
		return elements != null ? elements.iterator() : null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void release()
	{
		// Unlike XsdComplexType, the particle releases every child element and attribute table it
		// holds before dropping the lists.
		qname = null;
		if( elements != null )
		{
			for( XsdElement el : elements )
			{
				el.release();
			}
			elements.clear();
			elements = null;
		}

		if( attributes != null )
		{
			for( XsdAttributeTable attr : attributes )
			{
				attr.release();
			}
			attributes.clear();
			attributes = null;
		}

	}

}
