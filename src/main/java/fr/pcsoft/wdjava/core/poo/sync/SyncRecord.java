package fr.pcsoft.wdjava.core.poo.sync;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import db.CursorHelper;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.PooObject;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;

/**
 * Classe de base pour tous les types d'enregistrements liés à la synchronisation.
 */
public abstract class SyncRecord<T extends BatchOperationElement> extends PooObject {
    /**
     * Clé primaire de l'enregistrement.
     */
    protected long rowId = -1;
    /**
     * Indicateur de persistence de l'élément (correspond à l'existence d'une clé primaire).
     */
    protected boolean persisted = false;

    /**
     * Construit un enregistrement vide.
     */
    public SyncRecord() {
    }

    /**
     * Construit un enregistrement à partir d'une ligne lue depuis un curseur.
     *
     * @param cursor Curseur sur l'enregistrement à charger.
     */
    public SyncRecord(Cursor cursor) {
        // Récupération de l'identifiant de l'enregistrement
        this.rowId = CursorHelper.getLong(cursor, "_id");
        this.persisted = this.rowId >= 0;
    }

    /**
     * Met à jour l'indicateur de persistance à partir de l'identifiant courant.
     *
     * @param element Élément associé (non utilisé pour le calcul).
     */
    protected void refreshPersisted(SyncRecord element) {
        this.persisted = this.rowId >= 0;
    }

    /**
     * Construit l'opération d'insertion de l'enregistrement.
     *
     * @return ContentProviderOperation.Builder : Opération utilisée pour l'insertion de l'enregistrement
     * en base.
     */
    public abstract ContentProviderOperation.Builder buildInsert();

    /**
     * Construit l'opération de modification de l'enregistrement.
     *
     * @param identifier Identifiant
     * @return ContentProviderOperation.Builder : Opération utilisée pour la modification
     * de l'enregistrement en base.
     */
    public abstract ContentProviderOperation.Builder buildUpdate(long identifier);

    /**
     * Construit l'opération de suppression de l'enregistrement.
     *
     * @return ContentProviderOperation.Builder : Opération utilisée pour la suppression
     * de l'enregistrement en base.
     */
    public abstract ContentProviderOperation.Builder buildDelete();

    /**
     * Retourne l'identifiant en base de l'enregistrement.
     *
     * @return Identifiant de l'enregistrement.
     */
    public final long getRowId() {
        return this.rowId;
    }

    /**
     * Retourne l'indicateur de persistance de l'enregistrement (présence
     * d'une clé primaire).
     *
     * @return <ul><li><code>true</code> si l'enregistrement est persistant.</li>
     * <li><code>false</code> si l'enregistrement n'est pas persistant.</li></ul>
     */
    public final boolean isPersisted() {
        return this.persisted;
    }

    /**
     * Réinitialise l'identifiant courant afin d'utiliser une nouvelle ligne en base de données.
     */
    public final void clearRowId() {
        this.rowId = -1;
        this.persisted = false;
    }

    /**
     * Renvoi une copie de l'objet (sans identifiant).
     * <p>
     * {@inheritDoc}
     */
    @Override
    public WDObjet getClone() {
        SyncRecord clone;

        clone = (SyncRecord) super.getClone();

        // Réinitialisation de l'identifiant
        clone.rowId = -1;
        clone.persisted = false;

        return clone;
    }

    /**
     * Un enregistrement n'a pas de valeur : déclenche une erreur et renvoie <code>null</code>.
     */
    @Override
    public WDObjet getValeur() {
        WDErreurManager.raiseError(
                ResourceMessages.getErrorMessage("#NO_VALEUR", getNomType()));

        return null;
    }

    /**
     * Un enregistrement n'est pas évaluable.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public boolean isEvaluable() {
        return false;
    }

    /**
     * Réinitialise l'identifiant en base de données.
     */
    @Override
    public void razVariable() {
        clearRowId();
    }

}
