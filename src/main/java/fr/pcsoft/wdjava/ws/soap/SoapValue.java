/*
 * Contract shared by SOAP values: naming, conversion to and from WDObjet and SOAP data, cloning,
 * state queries, and release or reset.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;

public interface SoapValue {

    Object getValue();

    boolean isEmpty();

    void release();

    SoapValue getClone();

    String getNom();

    String getXmlName();

    void setNom(String valeur);

    Class getValueClass();

    boolean assign(Object valeur);

    boolean isNil();

    boolean isDirty();

    void setWDValue(WDObjet valeur);

    WDObjet toWD();

    void reset();
}
