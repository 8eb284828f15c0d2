/*
 * Base for SOAP values: keeps the element name in nom, which is empty until set and null after
 * release, and clones itself through Object.clone.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.debug.DebugAssert;

public abstract class AbstractSoapElement implements SoapValue {
    
    protected String nom = "";

    @Override
    public final String getNom() {
        return nom;
    }

    @Override
    public SoapValue getClone() {
        try {
            return (SoapValue) this.clone();
        } catch (CloneNotSupportedException e) {
            DebugAssert.error("Impossible de cloner l'élément SOAP.", e);
        }
        return null;
    }

    @Override
    public void release() {
        this.nom = null;
    }

    @Override
    public final void setNom(String valeur) {
        this.nom = valeur;
    }
}
