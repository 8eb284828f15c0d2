/*
 * Boolean SOAP value stored as a primitive boolean that defaults to false. assign parses incoming
 * SOAP data from its text and setWDValue reads a WDObjet with getBoolean. toWD and toString
 * rebuild it as a WDBooleen or as "true"/"false".
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.NameResolver;

public class SoapBooleanValue extends SimpleValue {

    private boolean booleanValue = false;

    @Override
    public Object getValue() {
        return booleanValue;
    }

    @Override
    public Class getValueClass() {
        return org.ksoap2.serialization.PropertyInfo.BOOLEAN_CLASS;
    }

    @Override
    public boolean assign(Object valeur) {
        super.assign(valeur);
        if (valeur instanceof Boolean) {
            this.booleanValue = ((Boolean) valeur).booleanValue();
        }
        // Null and a ksoap2 SoapObject with no properties both give false. Anything else, a
        // Boolean included, is parsed from its toString by NameResolver.parseBoolean.
        this.booleanValue = valeur instanceof org.ksoap2.serialization.SoapObject
                && ((org.ksoap2.serialization.SoapObject) valeur).getPropertyCount() == 0 || valeur == null ? false
                : NameResolver.parseBoolean(valeur.toString());
        return true;
    }

    @Override
    public void setWDValue(WDObjet valeur) {
        super.setWDValue(valeur);
        this.booleanValue = valeur.getBoolean();
    }

    @Override
    public void release() {
    }

    @Override
    public WDObjet toWD() {
        return new WDBooleen(booleanValue);
    }

    @Override
    public String toString() {
        return String.valueOf(booleanValue);
    }

    @Override
    public void reset() {
        booleanValue = false;
    }

}
