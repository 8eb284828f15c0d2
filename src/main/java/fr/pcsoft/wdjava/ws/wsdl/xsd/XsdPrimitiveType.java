package fr.pcsoft.wdjava.ws.wsdl.xsd;

import fr.pcsoft.wdjava.core.debug.DebugAssert;

public enum XsdPrimitiveType
{
	// String
	STRING( "string" ), //$NON-NLS-1$

	// Int
	INTEGER( "int" ), //$NON-NLS-1$

	// Double
	DOUBLE( "double" ), //$NON-NLS-1$

	// Decimal
	DECIMAL( "decimal" ), //$NON-NLS-1$

	// Date et heure
	DATE_TIME( "dateTime" ), //$NON-NLS-1$

	// Date
	DATE( "date" ), //$NON-NLS-1$

	// Heure
	TIME( "time" ), //$NON-NLS-1$

	// Long
	LONG( "long" ), //$NON-NLS-1$

	// Boolean
	BOOLEAN( "boolean" ), //$NON-NLS-1$

	// Base64
	BASE_64( "base64" ), //$NON-NLS-1$

	// Base64
	BASE_64_2( "base64Binary" ), //$NON-NLS-1$
	
	// Durée
	DURATION("duration");	//$NON-NLS-1$

	// Nom XML du type primitif
	private String	xmlName	= ""; //$NON-NLS-1$

	XsdPrimitiveType(String name)
	{
		xmlName = name;
	}

	public static XsdPrimitiveType fromXsdName(String name)
	{
		DebugAssert.assertNotNull( name, "Type primitif xsd non géré par le framework (" + name + "). Utilisation du type xsd:string" );  //$NON-NLS-1$//$NON-NLS-2$

		if( name != null )
		{
			for( XsdPrimitiveType v : XsdPrimitiveType.values() )
			{
				if( name.equalsIgnoreCase( v.xmlName ) )
				{
					return v;
				}
			}
		}

		return STRING;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		return xmlName;
	}
}
