/*
 * Base for schema-declared types: not simple unless overridden, matching another type only by
 * equal QName, and acting as its own type.
 */
package fr.pcsoft.wdjava.ws.wsdl.xsd;

public abstract class XsdNamedType extends XsdComponent implements XsdType
{
	XsdNamedType(String name, XsdSchema xsdSchema)
	{
		super( name, xsdSchema );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSimple()
	{
		return false;
	}

	@Override
	public boolean matches(XsdType t)
	{
		return qname.equals( t.getQName() );
	}

	@Override
	public XsdType getType()
	{
		return this;
	}
}
