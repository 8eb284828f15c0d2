package fr.pcsoft.wdjava.ws.wsdl.xsd;

import fr.pcsoft.wdjava.ws.soap.SimpleValue;
import fr.pcsoft.wdjava.ws.soap.SoapValue;
import javax.xml.namespace.QName;

/**
 * <p>
 * Représente un type XSD.
 * </p>
 * 
 */
public class XsdNames implements XsdType
{
	// L'instance statique d'un XsdNames correspondant à un type XSD de type string.
	private static final XsdNames	STRING_TYPE		= new XsdNames( XsdPrimitiveType.STRING );
	// L'instance statique d'un XsdNames correspondant à un type XSD de type entier.
	private static final XsdNames	INTEGER_TYPE	= new XsdNames( XsdPrimitiveType.INTEGER );
	// L'instance statique d'un XsdNames correspondant à un type XSD de type date et heure.
	private static final XsdNames	DATE_TIME_TYPE	= new XsdNames( XsdPrimitiveType.DATE_TIME );
	// L'instance statique d'un XsdNames correspondant à un type XSD de type date.
	private static final XsdNames	DATE_TYPE	= new XsdNames( XsdPrimitiveType.DATE );
	// L'instance statique d'un XsdNames correspondant à un type XSD de type heure.
	private static final XsdNames	TIME_TYPE	= new XsdNames( XsdPrimitiveType.TIME );
	// L'instance statique d'un XsdNames correspondant à un type XSD de type long.
	private static final XsdNames	LONG_TYPE	= new XsdNames( XsdPrimitiveType.LONG );
	// L'instance statique d'un XsdNames correspondant à un type XSD de type boolean.
	private static final XsdNames	BOOLEAN_TYPE	= new XsdNames( XsdPrimitiveType.BOOLEAN );
	// L'instance statique d'un XsdNames correspondant à un type XSD de type double.
	private static final XsdNames	DOUBLE_TYPE	= new XsdNames( XsdPrimitiveType.DOUBLE );
	// Le type primitif rattaché à l'objet courant.
	private XsdPrimitiveType	primitiveType		= XsdPrimitiveType.STRING;

	/**
	 * <p>
	 * Créé une instance d'un <code>XsdNames</code> correspondant au type primitif donné.
	 * </p>
	 * 
	 * @param type Le type primitif.
	 */
	private XsdNames(XsdPrimitiveType type)
	{
		primitiveType = type;
	}

	public static final XsdNames getInstance(final String p_sName)
	{
		XsdNames tn = null;
		XsdPrimitiveType primType = XsdPrimitiveType.fromXsdName( p_sName );
		if( primType == XsdPrimitiveType.INTEGER )
		{
			tn = INTEGER_TYPE;
		}
		else if( primType == XsdPrimitiveType.STRING )
		{
			tn = STRING_TYPE;
		}
		else if( primType == XsdPrimitiveType.DOUBLE || primType == XsdPrimitiveType.DECIMAL )
		{
			tn = DOUBLE_TYPE;
		}
		else if( primType == XsdPrimitiveType.DATE_TIME )
		{
			tn = DATE_TIME_TYPE;
		}
		else if( primType == XsdPrimitiveType.DATE )
		{
			tn = DATE_TYPE;
		}
		else if( primType == XsdPrimitiveType.TIME )
		{
			tn = TIME_TYPE;
		}
		else if( primType == XsdPrimitiveType.LONG )
		{
			tn = LONG_TYPE;
		}
		else if( primType == XsdPrimitiveType.BOOLEAN )
		{
			tn = BOOLEAN_TYPE;
		}
		else if(primType == XsdPrimitiveType.BASE_64 || primType == XsdPrimitiveType.BASE_64_2 || primType == XsdPrimitiveType.DURATION)
		{
			tn = new XsdNames(primType);
		}
		else
		{
			tn = STRING_TYPE;
		}

		return tn;
	}

	// ----------------------------------------------------------------------------------------------------------------------------------------------
	// METHODES
	// ----------------------------------------------------------------------------------------------------------------------------------------------

	/**
	 * <p>
	 * Vérifie si le QName passé en paramètre appartient a une version de l'espace de nom de XML Schema.
	 * </p>
	 * 
	 * @param p_oQName Le QName à tester.
	 * @return <code>true</code> si le QName est un type XSD.
	 */
	public static final boolean isXsdNamespace(final QName p_oQName)
	{
		String sNS = p_oQName.getNamespaceURI();
		return sNS.equalsIgnoreCase( "http://www.w3.org/2001/XMLSchema" ) || sNS.equalsIgnoreCase( "http://www.w3.org/2000/10/XMLSchema" ) || sNS.equalsIgnoreCase( "http://www.w3.org/1999/XMLSchema" ); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public QName getQName()
	{
		return new QName( "http://www.w3.org/2001/XMLSchema", primitiveType.toString() ); //$NON-NLS-1$
	}

	@Override
	public String getName()
	{
		return getQName().getLocalPart();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSimple()
	{
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SoapValue getSoapType()
	{
		return SimpleValue.createFor(primitiveType);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isVoid()
	{
		return false;
	}

	@Override
	public boolean matches(XsdType t)
	{
		return t instanceof XsdNames && primitiveType == ( (XsdNames)t ).primitiveType;
	}

	// Détache le type primitif de l'objet courant
	public void release()
	{
		primitiveType=null;
	}
}
