/*
 * String scalar held as a Java String and declared to ksoap2 as STRING_CLASS. assign and
 * setWDValue fill it, reset restores "", release sets it to null, and toWD and toString expose it.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class StringValue extends SimpleValue
{
	private String strValue = "";

	@Override
	public Class getValueClass()
	{
		return PropertyInfo.STRING_CLASS;
	}
	
	@Override
	public Object getValue()
	{
		return strValue;
	}
	
	@Override
	public boolean assign(Object object)
	{
		super.assign(object);
		//On considère que l'objet est vide si ceci est vrai
		strValue = ( !(object instanceof SoapObject) || ((SoapObject)object).getPropertyCount()!=0 )&&object != null?object.toString():"";
		return true;
	}
	
	@Override
	public void setWDValue(WDObjet value)
	{
		super.setWDValue(value);
		strValue = value.getString();
	}
	
	@Override
	public void reset()
	{
		strValue = "";
	}
	
	@Override
	public void release()
	{
		strValue = null;
	}
	
	@Override
	public WDObjet toWD()
	{
		return new WDChaine(strValue);
	}
	
	@Override
	public String toString()
	{
		return strValue;
	}
}
