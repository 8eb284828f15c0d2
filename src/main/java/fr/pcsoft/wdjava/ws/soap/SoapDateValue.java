/*
 * Date-only SOAP value: wdValue holds a WDDate, read from a java.util.Date, parsed text or a
 * WDObjet, and written out through NameResolver.toSoapDate.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.NameResolver;

import java.util.Date;

public class SoapDateValue extends SoapObjectValue {

    @Override
    public Object getValue() {
        return wdValue != null ? NameResolver.toSoapDate((WDDate) wdValue) : "";
    }

    @Override
    public boolean assign(Object valeur) {
        super.assign(valeur);
        if (valeur instanceof Date) {
            wdValue = new WDDate(NameResolver.convertToDate((Date) valeur));
        } else {
            // Null is not cleared here: it is parsed as an empty string, with a new WDDate as the
            // second argument. A SoapObject without properties gives a new WDDate directly.
            wdValue = valeur instanceof org.ksoap2.serialization.SoapObject
                    && ((org.ksoap2.serialization.SoapObject) valeur).getPropertyCount() == 0 ? new WDDate()
                    : NameResolver.parseDate(valeur != null ? valeur.toString() : "", new WDDate());
        }
        return true;
    }

    @Override
    public void setWDValue(WDObjet valeur) {
        super.setWDValue(valeur);
        WDObjet obj2 = valeur.checkType(WDDate.class);
        wdValue = obj2 == null ? NameResolver.toDate(valeur, true, true) : obj2.getClone();
    }

}
