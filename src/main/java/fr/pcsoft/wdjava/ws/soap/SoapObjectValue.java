/*
 * Base for SOAP values backed by a WDObjet in wdValue: toWD returns that object, toString uses the
 * subclass's getValue, and release calls the object's own release before dropping it.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;

public abstract class SoapObjectValue extends SimpleValue {

    protected WDObjet wdValue = null;

    @Override
    public Class getValueClass() {
        return this.getClass();
    }

    @Override
    public void release() {
        if (wdValue != null) {
            wdValue.release();
            wdValue = null;
        }
    }

    @Override
    public WDObjet toWD() {
        return wdValue;
    }

    @Override
    public String toString() {
        return getValue().toString();
    }

    @Override
    public void reset() {
        this.wdValue = null;
    }

}
