/*
 * 64-bit integer SOAP value kept as a long that starts at 0. assign parses SOAP text and
 * setWDValue reads getLong. The value goes back out as a WDEntier8 or its decimal text, and
 * PropertyInfo.LONG_CLASS is its ksoap2 type.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.NameResolver;

public class SoapLongValue extends SimpleValue {

    private long longValue = 0;

    @Override
    public Object getValue() {
        return longValue;
    }

    @Override
    public Class getValueClass() {
        return org.ksoap2.serialization.PropertyInfo.LONG_CLASS;
    }

    @Override
    public boolean assign(Object valeur) {
        super.assign(valeur);
        if (valeur instanceof Number) {
            this.longValue = ((Number) valeur).longValue();
        }
        // Null and a ksoap2 SoapObject without properties give 0. Everything else, numbers
        // included, is parsed from its toString by NameResolver.parseLong.
        this.longValue = valeur instanceof org.ksoap2.serialization.SoapObject
                && ((org.ksoap2.serialization.SoapObject) valeur).getPropertyCount() == 0 || valeur == null ? 0
                : NameResolver.parseLong(valeur.toString());
        return true;
    }

    @Override
    public void setWDValue(WDObjet valeur) {
        super.setWDValue(valeur);
        this.longValue = valeur.getLong();
    }

    @Override
    public void release() {
    }

    @Override
    public WDObjet toWD() {
        return new WDEntier8(this.longValue);
    }

    @Override
    public String toString() {
        return String.valueOf(longValue);
    }

    @Override
    public void reset() {
        this.longValue = 0;
    }

}
