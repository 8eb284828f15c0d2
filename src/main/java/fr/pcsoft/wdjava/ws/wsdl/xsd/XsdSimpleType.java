package fr.pcsoft.wdjava.ws.wsdl.xsd;

import fr.pcsoft.wdjava.ws.soap.SimpleValue;
import fr.pcsoft.wdjava.ws.soap.SoapValue;
import javax.xml.namespace.QName;

/**
 * <p>
 * Un type simple au sens XSD.
 * </p>
 * 
 */
public class XsdSimpleType extends XsdNamedType
{
	private QName			typeQName	= null;

	XsdSimpleType(String name, XsdSchema xsdSchema)
	{
		super( name, xsdSchema );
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
		// un type simple est traité comme une valeur de type String
		return SimpleValue.createFor( XsdPrimitiveType.STRING );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isVoid()
	{
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public XsdElement getChild(int idx)
	{
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getChildCount()
	{
		return 0;
	}



	/**
	 * <p>
	 * Fixe le QName du type primitif.
	 * </p>
	 * 
	 * @param type Le QName du type primitif.
	 */
	public final void setTypeQName(QName type)
	{
		this.typeQName = type;
	}

	public final QName getTypeQName()
	{
		return typeQName;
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
		typeQName = null;
	}
}
