/*
 * Models an XSD complex type: its sequence of particles, a flat list of child elements gathered
 * from them, and, for SOAP-encoded arrays, the item type read from particle attributes.
 * collectElements runs once the sequence is filled; it first resolves the array base type, then
 * copies particle children and the elements of referenced complex types into the list. getSoapType
 * turns the result into an ArrayValue built from the base type when one was resolved, otherwise
 * into a ComplexValue with one child per non-void element.
 */
package fr.pcsoft.wdjava.ws.wsdl.xsd;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ws.soap.ArrayValue;
import fr.pcsoft.wdjava.ws.soap.ComplexValue;
import fr.pcsoft.wdjava.ws.soap.SoapValue;
import fr.pcsoft.wdjava.ws.wsdl.WsdlParser;
import javax.xml.namespace.QName;

import java.util.Iterator;
import java.util.LinkedList;

public class XsdComplexType extends XsdNamedType implements XsdChildContainer, WsdlParser.ElementCollector
{
	private XsdSequence				sequence		= null;
	private LinkedList<XsdElement>	elements		= null;
	private boolean					baseResolved	= false;
	private XsdType					baseType		= null;
	/**
	 * Number of trailing "[]" pairs stripped from the declared array type; for "string[][]" it
	 * ends at 2.
	 */
	private int						arrayDepth		= 0;
	/**
	 * Non-null only while getSoapType builds a ComplexValue for this type.
	 */
	private ComplexValue			serializer		= null;

	XsdComplexType(String name, XsdSchema xsdSchema)
	{
		super( name, xsdSchema );
	}

	/**
	 * Scans the particles for the first one named ARRAY_QNAME that yields a base type;
	 * baseResolved is set only when the sequence exists and a type was found.
	 */
	private final void resolveBaseType()
	{
		if( sequence != null )
		{
			Iterator<XsdParticle> it = sequence.iterateParticles();
			if( it != null )
			{
				while( it.hasNext() )
				{
					XsdParticle particle = it.next();

					QName qname = particle.getQName();
					if( WsdlParser.ARRAY_QNAME.equals( qname ) )
					{
						// Recherche du type des éléments du tableau
						Iterator<XsdAttributeTable> ita = particle.iterateAttributes();
						if( ita != null )
						{
							QName value = null;
							while( ita.hasNext() )
							{
								XsdAttributeTable atg = ita.next();
								// Only a table whose ref is ARRAY_TYPE_QNAME carries the array
								// type; other tables are skipped, and a matching table without the
								// array type attribute ends the search in this particle.
								value = atg.getAttributeByName( "ref" ); //$NON-NLS-1$
								if( WsdlParser.ARRAY_TYPE_QNAME.equals( value ) )
								{
									value = atg.getAttribute( WsdlParser.ARRAY_TYPE_ATTRIBUTE );
									if( value == null )
									{
										break;
									}
									String ns = value.getNamespaceURI();
									String t = value.getLocalPart();
									int i;
									// Example: local part "string[][]" becomes "string[]", then
									// "string", so arrayDepth grows by 2 and the lookup uses the
									// original namespace with "string".
									while( ( i = t.lastIndexOf( "[]" ) ) != -1 ) //$NON-NLS-1$
									{
										t = t.substring( 0, i );
										arrayDepth++;
									}

									baseType = getSchema().getDefinition().getTypeRegistry().findType( new QName( ns, t ) );
									break;
								}
							}
						}
						else
						{
							// Without attribute tables, the type attribute of the particle's first
							// child element gives the item type.
							Iterator<XsdElement> itc = particle.iterateChildren();
							if( itc != null && itc.hasNext() )
							{
								XsdElement el = itc.next();
								QName value = el.getAttributeByName( "type" ); //$NON-NLS-1$
								if( value != null )
								{
									baseType = getSchema().getDefinition().getTypeRegistry().findType(
											new QName( value.getNamespaceURI(), value.getLocalPart() ) );
								}
							}
						}
					}
					// The first particle that resolves a type wins; later particles are not
					// examined.
					if( baseType != null )
					{
						break;
					}
				}
			}

			baseResolved = baseType != null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized SoapValue getSoapType()
	{
		// The method is synchronized and the lock is reentrant, so a type that refers to itself
		// calls back in on the same thread and gets a clone of the value still being built instead
		// of recursing without end.
		SoapValue v = null;
		if( serializer != null )
		{
			v = serializer.getClone();
		}
		else
		{
			XsdSchema schema = getSchema();
			if( !baseResolved )
			{
				// Elements whose type is null or void are left out, so the value can hold fewer
				// children than getChildCount.
				ComplexValue sv = new ComplexValue( getChildCount() );
				sv.setXsdType( this );
				v = sv;
				serializer = sv;
				try
				{
					if( schema.isQualified() )
					{
						sv.setName( schema.getTargetNamespace() );
					}

					if( elements != null && elements.size() > 0 )
					{
						for( XsdElement el : elements )
						{
							XsdType type = el.getType();
							if( type != null && !type.isVoid() )
							{
								SoapValue dv = type.getSoapType();
								dv.setNom( el.getName() );
								if( dv instanceof ComplexValue )
								{
									( (ComplexValue)dv ).setNil( true );
								}
								sv.addChild( dv );
							}
						}
					}
				}
				finally
				{
					// Cleared even when building throws, so the next call builds a fresh value
					// instead of cloning a partial one.
					serializer = null;
				}
			}
			else
			{
				// Each child the array creates is a new value from baseType, given the base type's
				// name when it has none.
				ComplexValue av = new ArrayValue()
				{
					@Override
					protected SoapValue createChild()
					{
						SoapValue v = baseType.getSoapType();
						if( StringUtils.isEmpty( v.getNom() ) )
						{
							v.setNom( baseType.getName() );
						}
						return v;
					}
				};
				v = av;
				if( schema.isQualified() )
				{
					av.setName( schema.getTargetNamespace() );
				}
			}
		}

		return v;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void collectElements()
	{
		// Resolution runs first because the array fallback below reads baseResolved and baseType.
		resolveBaseType();

		if( sequence == null )
		{
			return;
		}

		Iterator<XsdParticle> it = sequence.iterateParticles();
		XsdParticle particle;
		Iterator<XsdElement> itc;
		XsdComplexType host;
		QName qname;
		if( it != null )
		{
			while( it.hasNext() )
			{
				particle = it.next();

				itc = particle.iterateChildren();
				if( itc != null )
				{
					while( itc.hasNext() )
					{
						addChild( itc.next() );
					}
				}

				qname = particle.getQName();
				if( qname != null )
				{
					// A referenced complex type contributes the elements it holds at this moment,
					// so the result depends on whether its own collectElements has already run; an
					// unknown array QName falls back to the resolved base type.
					XsdType type = getSchema().getDefinition().getTypeRegistry().findType( qname );
					if( type == null && baseResolved && WsdlParser.ARRAY_QNAME.equals( qname ) )
					{
						type = baseType;
					}
					if( type instanceof XsdComplexType )
					{
						host = (XsdComplexType)type;
						if( host.elements != null )
						{
							itc = host.elements.iterator();
							if( itc != null )
							{
								while( itc.hasNext() )
								{
									addChild( itc.next() );
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addChild(XsdElement element)
	{
		// No duplicate check: elements are appended in call order, which fixes their indexes.
		if( elements == null )
		{
			elements = new LinkedList<XsdElement>();
		}
		elements.add( element );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isVoid()
	{
		// An array with a resolved base type is never void, even with no child elements.
		return getChildCount() == 0 && !isBaseResolved();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public XsdElement getChild(int idx)
	{
		XsdElement e = null;
		// Negative or out-of-range indexes give null instead of throwing.
		if( elements != null && idx >= 0 && idx < elements.size() )
		{
			e = elements.get( idx );
		}
		return e;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getChildCount()
	{
		return elements != null ? elements.size() : 0;
	}

	public final int indexOfChild(String name)
	{
		// Returns the position of the first element with exactly that name, or -1 when none
		// matches or the list is empty.
		if( elements != null && elements.size() > 0 )
		{
			int pos = 0;
			for( XsdElement el : elements )
			{
				if( el.getName().equals( name ) )
				{
					return pos;
				}

				pos++;
			}
		}
		return -1;
	}

	public final XsdElement getChildByName(String name)
	{
		int i = indexOfChild( name );
		return i >= 0 ? elements.get( i ) : null;
	}

	public final XsdSequence createSequence()
	{
		// Each call starts a new, empty sequence and drops the reference to the previous one.
		sequence = new XsdSequence();
		return sequence;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fr.pcsoft.wdjava.ws.wsdl.xsd.XsdNamedType#release()
	 */
	@Override
	public void release()
	{
		super.release();

		if( sequence != null )
		{
			sequence.release();
			sequence = null;
		}

		// These elements come from particles and other types, and particles release their own
		// children, so only the list is cleared here.
		if( elements != null )
		{
			elements.clear();
			elements = null;
		}
	}

	public final XsdSequence getSequence()
	{
		return sequence;
	}

	public final XsdType getBaseType()
	{
		return baseType;
	}

	public final boolean isBaseResolved()
	{
		return baseResolved;
	}
}
