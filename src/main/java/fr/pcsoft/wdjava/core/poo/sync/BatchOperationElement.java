/*
 * Keeps a list of content-provider operations that is created on first use by getOperations and
 * dropped by clearOperations, razVariable and release. A clone gets its own list, so operations
 * added to the clone do not appear in the original's list. The list's elements are not copied:
 * clone and original share the same operation objects.
 */
package fr.pcsoft.wdjava.core.poo.sync;

import android.content.ContentProviderOperation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.PooObject;

import java.util.ArrayList;

public abstract class BatchOperationElement extends PooObject {
    private ArrayList<ContentProviderOperation> operations = null;

    protected final void clearOperations() {
        if (this.operations != null) {
            this.operations.clear();
            this.operations = null;
        }
    }

    /**
     * CursorBackedCollection appends its delete operations here, so this list holds the deletions
     * queued against the owner.
     */
    public ArrayList<ContentProviderOperation> getOperations() {
        if (operations == null) {
            operations = new ArrayList<ContentProviderOperation>();
        }
        return operations;
    }

    protected abstract void addOperations();

    @Override
    public WDObjet getClone() {
        BatchOperationElement clone = (BatchOperationElement) super.getClone();
        // Copie des opérations en cours
        if (operations != null) {
            clone.operations = new ArrayList<ContentProviderOperation>(operations);
        }
        return clone;
    }

    @Override
    public void razVariable() {
        clearOperations();
    }

    @Override
    public void release() {
        super.release();
        if (this.operations != null) {
            this.operations.clear();
            this.operations = null;
        }
    }

}
