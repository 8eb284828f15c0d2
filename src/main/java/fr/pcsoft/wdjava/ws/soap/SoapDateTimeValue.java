/*
 * Date-time SOAP value that keeps a WDDateHeure in the inherited wdValue. assign builds it from a
 * java.util.Date or from parsed text, and setWDValue copies or converts a WDObjet. getValue
 * formats it back with NameResolver.toSoapDateHeure.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.NameResolver;

import java.util.Date;

public class SoapDateTimeValue extends SoapObjectValue {

    @Override
    public Object getValue() {
        return wdValue != null ? NameResolver.toSoapDateHeure((WDDateHeure) wdValue) : "";
    }

    @Override
    public boolean assign(Object valeur) {
        super.assign(valeur);
        // Null clears the value, after which getValue returns an empty string.
        if (valeur == null) {
            this.wdValue = null;
            return true;
        }
        if (valeur instanceof Date) {
            wdValue = new WDDateHeure(NameResolver.convertToDateHeure((Date) valeur));
        } else {
            // A ksoap2 SoapObject without properties gives a default WDDateHeure instead of being
            // parsed.
            wdValue = valeur instanceof org.ksoap2.serialization.SoapObject
                    && ((org.ksoap2.serialization.SoapObject) valeur).getPropertyCount() == 0 ?
                    new WDDateHeure() :
                    NameResolver.parseDateHeure(valeur.toString(), new WDDateHeure());
        }
        return true;
    }

    @Override
    public void setWDValue(WDObjet valeur) {
        super.setWDValue(valeur);
        WDObjet obj2 = valeur.checkType(WDDateHeure.class);
        wdValue = obj2 == null ? NameResolver.toDateHeure(valeur, true, true) : obj2.getClone();
    }
}
