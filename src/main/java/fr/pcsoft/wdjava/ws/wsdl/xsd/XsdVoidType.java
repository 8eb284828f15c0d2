/*
 * Singleton type standing for no value: named "void" in an empty namespace, never simple, always
 * void, with no SOAP value, and matching only itself.
 */
package fr.pcsoft.wdjava.ws.wsdl.xsd;

import fr.pcsoft.wdjava.ws.soap.SoapValue;
import javax.xml.namespace.QName;

public class XsdVoidType implements XsdType
{
	/**
	 * L'instance unique du type void
	 */
	public static final XsdVoidType	INSTANCE	= new XsdVoidType();

	private XsdVoidType()
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public QName getQName()
	{
		return new QName("", getName()); //$NON-NLS-1$
	}

	@Override
	public String getName()
	{
		return "void"; //$NON-NLS-1$
	}

	@Override
	public boolean isSimple()
	{
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SoapValue getSoapType()
	{
		return null;
	}

	public void reset()
	{
	}

	@Override
	public boolean isVoid()
	{
		return true;
	}

	@Override
	public boolean matches(XsdType t)
	{
		// An identity test is enough because the constructor is private and INSTANCE is the only
		// instance.
		return t==INSTANCE;
	}

}
