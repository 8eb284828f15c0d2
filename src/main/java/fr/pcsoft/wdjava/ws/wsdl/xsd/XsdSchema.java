/*
 * Keeps one schema's registries: named types are stored by QName when created with isDeclaration
 * false, and elements are stored by QName when created with isDeclaration true; the other cases
 * are created but not registered. It also holds the target namespace, the element form default and
 * the owning WsdlTypes definition, which components use to reach the type registry. clear releases
 * every registered component and drops all references.
 */
package fr.pcsoft.wdjava.ws.wsdl.xsd;

import fr.pcsoft.wdjava.ws.wsdl.WsdlTypes;
import javax.xml.namespace.QName;

import java.util.HashMap;
import java.util.Map;

public class XsdSchema
{
	private static final String			QUALIFIED	=	"qualified"; //$NON-NLS-1$

	private String						namespace		= ""; //$NON-NLS-1$
	private WsdlTypes					definition		= null;
	private String						targetNamespace	= ""; //$NON-NLS-1$
	private Map<QName, XsdNamedType>	types			= null;
	private Map<QName, XsdElement>		elements		= null;
	private boolean						qualified		= false;

	public XsdSchema(String namespace)
	{
		this.namespace = namespace;
	}

	private final void putElement(XsdElement dte)
	{
		if( elements == null )
		{
			elements = new HashMap<QName, XsdElement>();
		}
		// A second component with the same QName replaces the first in the map; putType behaves
		// the same.
		elements.put( dte.getQName(), dte );
	}

	private final void putType(XsdNamedType t)
	{
		if( types == null )
		{
			types = new HashMap<QName, XsdNamedType>();
		}
		types.put( t.getQName(), t );
	}

	public final XsdComplexType createComplexType(String name, boolean isDeclaration)
	{
		XsdComplexType t = new XsdComplexType( name, this );
		if(!isDeclaration)
		{
			putType( t );
		}
		return t;
	}

	public final XsdComponent getType(QName qname)
	{
		XsdElement e = elements != null ? elements.get( qname ) : null;
		// Elements are checked first, so a declared element hides a named type with the same
		// QName.
		return e == null ? types != null ? types.get( qname ) : null : e;
	}

	public final String getNamespace()
	{
		return namespace;
	}

	public final void setDefinition(WsdlTypes definition)
	{
		this.definition = definition;
	}

	public final XsdNamedType getComplexType(QName qname)
	{
		return types != null ? types.get( qname ) : null;
	}

	public String getTargetNamespace()
	{
		return targetNamespace;
	}

	public final void setTargetNamespace(String targetNamespace)
	{
		// null is stored as an empty string, so this getter returns no null until clear runs.
		this.targetNamespace = targetNamespace == null ? "" : targetNamespace; //$NON-NLS-1$
	}

	public final WsdlTypes getDefinition()
	{
		return definition;
	}

	public final XsdSimpleType createSimpleType(String name, boolean isDeclaration)
	{
		XsdSimpleType t = new XsdSimpleType( name, this );
		if(!isDeclaration)
		{
			putType( t );
		}
		return t;
	}
	
	public final boolean isQualified()
	{
		return qualified;
	}
	
	public final void setFormDefault(String attr)
	{
		// Exact, case-sensitive match; null or any other value gives false.
		qualified=QUALIFIED.equals( attr );
	}
	
	public final XsdElement createElement(String name, boolean isDeclaration)
	{
		XsdElement e;
		if(isDeclaration)
		{
			putElement( e=new XsdElement(name,this));
		}
		else
		{
			e=new XsdElement(name,this);
		}
		return e;
	}
	
	public void clear()
	{
		definition = null;
		namespace = null;
		targetNamespace = null;
		
		if(types!=null)
		{
			// Components created without registration are not reached here.
			for( XsdNamedType t : types.values() )
			{
				t.release();
			}
			types.clear();
			types=null;
		}
		if(elements!=null)
		{
			for( XsdElement de : elements.values() )
			{
				de.release();
			}
			elements.clear();
			elements=null;
		}
	}
}
