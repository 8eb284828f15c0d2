/*
 * Time scalar stored as a WDHeure in wdValue and sent to ksoap2 as an XSD time string built by
 * NameResolver. assign reads dates and strings, and setWDValue reads WD values.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDHeure;

import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class TimeValue extends SoapObjectValue
{
	@Override
	public Object getValue()
	{
		// Gives "" when nothing has been stored yet.
		return (wdValue!=null)?( NameResolver.toXsdTime((WDHeure)wdValue)):"";
	}
	
	@Override
	public boolean assign(Object object)
	{
		super.assign(object);
		// A Date keeps its time of day. A null value or an empty SoapObject gives a fresh WDHeure,
		// and anything else is parsed from its string form.
		if ( object instanceof Date )
			wdValue = new WDHeure(NameResolver.timeFromDate((Date)object));
		else
			wdValue = (object!=null && (!(object instanceof SoapObject)||((SoapObject)object).getPropertyCount()!=0))?NameResolver.parseTime(object.toString(), new WDHeure()):new WDHeure();
		return true;
	}
	
	@Override
	public void setWDValue(WDObjet value)
	{
		super.setWDValue(value);
		WDObjet heureValue;
		// WDHeure inputs are cloned so later changes to the caller's value do not reach this one;
		// other types are converted by NameResolver.toHeure.
		if ( (heureValue=value.checkType(WDHeure.class))!=null )
			wdValue = heureValue.getClone();
		else 
		{
			heureValue = NameResolver.toHeure(value, true);
			wdValue = heureValue;
		}
	}
}
