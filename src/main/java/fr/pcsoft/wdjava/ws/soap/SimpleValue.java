/*
 * Base for scalar SOAP values, which tracks only whether any value has been assigned or set and
 * reports the opposite through isNil. createFor maps an XSD primitive type to the concrete
 * subclass that holds it.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ws.wsdl.xsd.XsdPrimitiveType;

public abstract class SimpleValue extends AbstractSoapElement implements Cloneable
{
	/**
	 * Starts true and becomes false when assign or setWDValue runs; subclasses call super first so
	 * that isNil stays accurate.
	 */
	private boolean unassigned = true;

	protected SimpleValue()
	{
	}

	/**
	 * DOUBLE and DECIMAL share one class, as do BASE_64 and BASE_64_2; any other type yields a
	 * StringValue.
	 */
	public final static SimpleValue createFor( XsdPrimitiveType type)
	{
		switch ( type )
		{
			case INTEGER : return new SoapIntegerValue();
			case DOUBLE : 
			case DECIMAL	: return new SoapDoubleValue();
			case DATE_TIME : return new SoapDateTimeValue();
			case DATE : return new SoapDateValue();
			case DURATION : return new SoapDurationValue();
			case BOOLEAN : return new SoapBooleanValue();
			case TIME	: return new TimeValue();
			case BASE_64 : 
			case BASE_64_2 : return new SoapBinaryValue();
			case LONG : return new SoapLongValue();
			default : break;
		}
		return new StringValue();
	}
	
  @Override
	public boolean isEmpty()
	{
		// ComplexValue.setWDValue relies on this true result to copy a single simple child once
		// per collection element.
		return true;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
	
	@Override
	public boolean assign(Object object)
	{
		unassigned = false;
		return true;
	}
	
  @Override
  public String getXmlName()
  {
    return "";
  }
	
	@Override
	public void setWDValue(WDObjet value)
	{
		unassigned = false;
	}
	
	@Override
	public boolean isNil()
	{
		return unassigned;
	}

	@Override
	public boolean isDirty()
	{
		return false;
	}
}
