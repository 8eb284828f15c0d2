/*
 * Binary SOAP value kept as a byte array. assign and setWDValue fill it, toWD wraps it in a
 * WDBuffer, and the reported value class is ByteArrayMarshal.BYTE_ARRAY_TYPE.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.ws.soap.marshal.ByteArrayMarshal;

public class SoapBinaryValue extends SimpleValue {

    private byte[] bytes = null;

    @Override
    public Object getValue() {
        return bytes;
    }

    @Override
    public Class getValueClass() {
        return ByteArrayMarshal.BYTE_ARRAY_TYPE;
    }

    @Override
    public boolean assign(Object valeur) {
        super.assign(valeur);
        // A byte[] is kept as is. Any other non-null value goes through toString,
        // NameResolver.convertString and StringUtils.toBytes. Null becomes an empty array rather
        // than null.
        if (valeur instanceof byte[]) {
            bytes = (byte[]) valeur;
        } else if (valeur != null) {
            bytes = StringUtils.toBytes(NameResolver.convertString(valeur.toString()));
        } else {
            bytes = new byte[0];
        }
        return true;
    }

    @Override
    public void setWDValue(WDObjet valeur) {
        super.setWDValue(valeur);
        bytes = valeur.getDonneeBinaire();
    }

    @Override
    public void release() {
        bytes = null;
    }

    @Override
    public WDObjet toWD() {
        return new WDBuffer(bytes);
    }

    @Override
    public String toString() {
        // The text form is always empty; the bytes are exposed through getValue and toWD instead.
        return "";
    }

    @Override
    public void reset() {
        this.bytes = null;
    }

}
