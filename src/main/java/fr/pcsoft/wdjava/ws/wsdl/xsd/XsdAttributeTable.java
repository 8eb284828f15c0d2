/*
 * Holds one map from attribute QName to value QName and answers lookups on it; before
 * setAttributes, or after release, every lookup returns null.
 */
package fr.pcsoft.wdjava.ws.wsdl.xsd;

import fr.pcsoft.wdjava.core.debug.DebugAssert;
import javax.xml.namespace.QName;

import java.util.Map;

public class XsdAttributeTable implements Releasable
{
	// Les attributs déclarés par l'élément
	private  Map<QName, QName>	attributes	= null;

	public final QName getAttribute(QName name)
	{
		return attributes != null ? attributes.get( name ) : null;
	}

	/**
	 * The key is built with no namespace, so only unqualified attribute names such as "ref" can
	 * match.
	 */
	public final QName getAttributeByName(String name)
	{
		return getAttribute( new QName( name ) );
	}

	public final void setAttributes(Map<QName, QName> attributes)
	{
		DebugAssert.assertNull( this.attributes, "La liste des attributs déclarés par l'élément a déjà été initialisée." ); //$NON-NLS-1$

		this.attributes = attributes;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void release()
	{
		if( attributes != null )
		{
			// The map is stored by reference, so this empties the caller's map object too.
			attributes.clear();
			attributes = null;
		}
	}
}
