package fr.pcsoft.wdjava.ws.wsdl.xsd;

import javax.xml.namespace.QName;

public abstract class XsdComponent implements Releasable, XsdTypeDefinition
{
	
	protected QName			qname	= null;
	protected XsdSchema	schema = null;

	XsdComponent(String name, XsdSchema xsdSchema)
	{
		if(name==null)
		{
			name="";
		}
		qname = new QName( xsdSchema.getTargetNamespace(), name );
		schema = xsdSchema;
	}
	
	public final QName getQName()
	{
		return qname;
	}
	
	public final String getName()
	{
		return qname.getLocalPart();
	}
	
	// ----------------------------------------------------------------------------------------------------------------------------------------------
	// CALLBACKS
	// ----------------------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Récupère l'élément fils à l'indice donné.
	 * 
	 * @param idx L'indice de l'élément.
	 * @return l'élément ou <tt>null</tt> si aucun élément n'est associé à l'indice donné.
	 */
	public abstract XsdElement getChild(int idx);

	/**
	 * <p>
	 * Vérifie que l'objet passé en paramètre peut être affecté à l'objet courant.
	 * </p>
	 * 
	 * @param obj La valeur permettant de vérifier la compatibilité.
	 * @return <tt>true</tt> si l'affectation est possible, <tt>false</tt> autrement.
	 */
	public boolean isCompatibleWith(Object obj)
	{
		if( obj != null && obj instanceof XsdComponent )
		{
			if( !qname.equals( ( (XsdComponent)obj ).getQName() ) )
			{
				int n = getChildCount();
				if( n == 1 )
				{
					return getChild( 0 ).isCompatibleWith( obj );
				}
			}
			else
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Récupère le nombre d'éléments fils de l'élément.
	 * 
	 * @return Le nombre d'élément.
	 */
	public abstract int getChildCount();

	public final XsdSchema getSchema()
	{
		return schema;
	}
	
	public abstract XsdType getType();

	/*
	 * (non-Javadoc)
	 * 
	 * @see fr.pcsoft.wdjava.ws.wsdl.xsd.Releasable#release()
	 */
	@Override
	public void release()
	{
		qname = null;
		schema = null;
	}
}
