/*
 * 32-bit integer SOAP value kept as an int that starts at 0. assign parses SOAP text and
 * setWDValue reads getInt. The value goes back out as a WDEntier4 or its decimal text, and
 * PropertyInfo.INTEGER_CLASS is its ksoap2 type.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.NameResolver;

public class SoapIntegerValue extends SimpleValue {

    private int intValue = 0;

    @Override
    public Object getValue() {
        return intValue;
    }

    @Override
    public Class getValueClass() {
        return org.ksoap2.serialization.PropertyInfo.INTEGER_CLASS;
    }

    @Override
    public boolean assign(Object valeur) {
        super.assign(valeur);
        if (valeur instanceof Number) {
            this.intValue = ((Number) valeur).intValue();
        }
        // Null and a ksoap2 SoapObject without properties give 0. Everything else, numbers
        // included, is parsed from its toString by NameResolver.parseInt.
        this.intValue = valeur instanceof org.ksoap2.serialization.SoapObject
                && ((org.ksoap2.serialization.SoapObject) valeur).getPropertyCount() == 0 || valeur == null ? 0
                : NameResolver.parseInt(valeur.toString());
        return true;
    }

    @Override
    public void setWDValue(WDObjet valeur) {
        super.setWDValue(valeur);
        this.intValue = valeur.getInt();
    }

    @Override
    public void release() {
    }

    @Override
    public WDObjet toWD() {
        return new WDEntier4(intValue);
    }

    @Override
    public String toString() {
        return String.valueOf(intValue);
    }

    @Override
    public void reset() {
        this.intValue = 0;
    }

}
