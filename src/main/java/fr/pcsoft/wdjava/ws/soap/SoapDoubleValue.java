/*
 * Double-precision SOAP value kept as a primitive double that starts at 0. assign parses SOAP text
 * and setWDValue reads getDouble. toWD and toString turn the value into a WDReel or its
 * String.valueOf text.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.NameResolver;

public class SoapDoubleValue extends SimpleValue {

    private double doubleValue = 0;

    @Override
    public Object getValue() {
        return doubleValue;
    }

    @Override
    public Class getValueClass() {
        return Double.class;
    }

    @Override
    public boolean assign(Object valeur) {
        super.assign(valeur);
        if (valeur instanceof Number) {
            this.doubleValue = ((Number) valeur).doubleValue();
        }
        // Null and a property-less ksoap2 SoapObject give 0. Every other input, numbers included,
        // is converted through toString and NameResolver.parseDouble.
        this.doubleValue = valeur instanceof org.ksoap2.serialization.SoapObject
                && ((org.ksoap2.serialization.SoapObject) valeur).getPropertyCount() == 0 || valeur == null ? 0
                : NameResolver.parseDouble(valeur.toString());
        return true;
    }

    @Override
    public void setWDValue(WDObjet valeur) {
        super.setWDValue(valeur);
        this.doubleValue = valeur.getDouble();
    }

    @Override
    public void release() {
    }

    @Override
    public void reset() {
        doubleValue = 0;
    }

    @Override
    public WDObjet toWD() {
        return new WDReel(doubleValue);
    }

    @Override
    public String toString() {
        return String.valueOf(doubleValue);
    }
}
