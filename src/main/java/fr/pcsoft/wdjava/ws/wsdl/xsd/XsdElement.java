/*
 * Describes an element declaration: name, occurrence bounds, nillable flag, raw attributes and its
 * type, held either as a resolved XsdType or as a QName looked up in the definition's type
 * registry on first use. Child access passes through to that type, so an element of a complex type
 * exposes the type's children.
 */
package fr.pcsoft.wdjava.ws.wsdl.xsd;

import fr.pcsoft.wdjava.core.debug.DebugAssert;
import javax.xml.namespace.QName;

import java.util.Map;

public class XsdElement extends XsdComponent
{
	public static final int	NO_INDEX	= -1;

	private QName			typeQName	= null;
	private XsdType			type			= null;		;
	private boolean			nillable		= false;
	private Map<QName, QName>			attributes		= null;
	/**
	 * Both bounds default to 1 until the parser sets them.
	 */
	private int 					minOccurs		= 1;
	private int						maxOccurs		= 1;

	XsdElement(String name, XsdSchema xsdSchema)
	{
		super( name, xsdSchema );
	}


	@Override
	public XsdElement getChild(int idx)
	{
		XsdType t = getType();
		// Types outside XsdNamedType, such as XsdNames or XsdVoidType, give null here and 0 in
		// getChildCount.
		return t instanceof XsdNamedType ? ( (XsdNamedType)t ).getChild( idx ) : null;
	}

	@Override
	public int getChildCount()
	{
		XsdType t = getType();
		return t instanceof XsdNamedType ? ( (XsdNamedType)t ).getChildCount() : 0;
	}

	@Override
	public final XsdType getType()
	{
		// A successful lookup is cached in type; a failed one leaves it null, so the lookup is
		// tried again on the next call.
		if( type == null && typeQName != null )
		{
			type = getSchema().getDefinition().getTypeRegistry().findType( typeQName );
		}
		DebugAssert.assertNotNull( type, "Aucun type XSD n'est associé à l'élément." ); //$NON-NLS-1$
		return type;
	}

	public final QName getAttribute(QName name)
	{
		return attributes != null ? attributes.get( name ) : null;
	}

	public final QName getAttributeByName(String name)
	{
		return getAttribute( new QName( name ) );
	}

	public final void setAttributes(Map<QName, QName> attributes)
	{
		DebugAssert.assertNull( this.attributes, "La liste des attributs déclarés par l'élément a déjà été initialisée." ); //$NON-NLS-1$

		this.attributes = attributes;
	}

	public final void setNillable(boolean nillable)
	{
		this.nillable = nillable;
	}

	public final void setMinOccurs(int minOccurs)
	{
		this.minOccurs = minOccurs;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fr.pcsoft.wdjava.ws.wsdl.xsd.XsdComponent#release()
	 */
	@Override
	public void release()
	{
		super.release();
		// The cached type is kept, so getType still answers after release.
		typeQName=null;
		if( attributes != null )
		{
			attributes.clear();
			attributes = null;
		}
	}

	public final void setType(XsdType t)
	{
		// t must not be null; its QName is stored as well so type and typeQName agree.
		this.type = t;
		this.typeQName = t.getQName();
	}

	public final void setTypeQName(QName typeQName)
	{
		this.typeQName = typeQName;
	}

	public final void setMaxOccurs(int maxOccurs)
	{
		this.maxOccurs = maxOccurs;
	}

	public final int getMinOccurs()
	{
		return minOccurs;
	}

	public final int getMaxOccurs()
	{
		return maxOccurs;
	}

	public final QName getTypeQName()
	{
		return typeQName;
	}

	public final boolean isNillable()
	{
		return nillable;
	}
}
