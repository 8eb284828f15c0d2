package fr.pcsoft.wdjava.core.poo.sync;

import android.database.Cursor;

import db.CursorHelper;
import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.DataObserverSet;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.collection.SourceCollectionParcours;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.BaseCollection;
import fr.pcsoft.wdjava.core.utils.RandomUtils;
import fr.pcsoft.wdjava.core.utils.SystemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Collection de données chargées depuis un curseur.
 *
 * @param <T> propriétaire de la collection, recevant les opérations de suppression
 * @param <E> type des éléments de la collection
 */
public abstract class CursorBackedCollection<T extends BatchOperationElement, E extends SyncRecord>
        extends BaseCollection {
    /**
     * Liste des éléments stockés dans la collection.
     */
    protected ArrayList<E> elements = null;
    /**
     * Objet propriétaire de la collection.
     */
    private T owner = null;

    /**
     * Construit la collection et charge ses éléments depuis le curseur du propriétaire.
     *
     * @param owner propriétaire de la collection
     */
    protected CursorBackedCollection(T owner) {
        this.owner = owner;

        // récupération du curseur des éléments
        loadElements(openCursor(owner));
    }

    /**
     * Chargement de la liste des éléments depuis le curseur.
     *
     * @param c Curseur sur les éléments à charger en mémoire.
     */
    private final void loadElements(Cursor c) {
        if (c != null) {
            try {
                this.elements = new ArrayList<E>(c.getCount());
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    this.elements.add(readElement(c));
                    c.moveToNext();
                }
            } finally {
                CursorHelper.closeCursor(c);
            }
        }
    }

    /**
     * Inverse l'ordre des éléments de la collection.
     */
    @Override
    public void reverseElements() {
        Collections.reverse(elements);
    }

    /**
     * Mélange les éléments de la collection.
     */
    @Override
    public void shuffleElements() {
        Collections.shuffle(elements, RandomUtils.random);
    }

    /**
     * Ouverture du curseur sur les éléments de la collection.
     *
     * @param owner propriétaire de la collection
     * @return Curseur ouvert sur la collection, <code>null</code> s'il n'y a rien à charger
     */
    protected abstract Cursor openCursor(T owner);

    /**
     * Renvoi un élément à partir de son nom.
     *
     * @see fr.pcsoft.wdjava.core.types.collection.BaseCollection#getElementByName(java.lang.String,
     * boolean)
     */
    @Override
    public WDObjet getElementByName(String p_sNomElement, boolean p_bMAJNomEditionIfNecessaire) {
        return get(ConversionUtils.convertName(p_sNomElement));
    }

    /**
     * Lecture de l'élément courant du curseur.
     *
     * @param c Curseur dans lequel lire l'élément.
     * @return Élément chargé depuis le curseur.
     */
    protected abstract E readElement(Cursor c);

    /**
     * Renvoi un itérateur sur les éléments de la collection.
     *
     * @return Itérateur sur les éléments de la collection, <code>null</code> si aucun élément n'est chargé.
     */
    public final Iterator<E> elementIterator() {
        return this.elements != null ? this.elements.iterator() : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasSufficientSpace() {
        return true;
    }

    /**
     * Cette méthode n'est pas disponible pour une collection venant d'un
     * curseur.
     * La méthode ne fera donc que générer une erreur
     * {@link fr.pcsoft.wdjava.core.erreur.WDErreurManager#raiseError(String)} en
     * cas d'appel.
     * {@inheritDoc}
     */
    @Override
    public int copyElements(DataObserverSet processus,
            int nIndiceElement, int nTaille, WDObjet[] p_tabCible) {
        WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#FONCTION_NON_DISPO",
                getNomType()));
        return 0;
    }

    /**
     * Renvoi un parcours sur les éléments de la collection.
     * {@inheritDoc}
     */
    @Override
    public IWDParcours createParcours(WDObjet pWdVariableParcourue,
            WDObjet pWdDestination, WDObjet pWdLimite, WDObjet pWdCriterion,
            boolean pbIndiceElement, boolean pbPersonnaliser) {
        return new SourceCollectionParcours(this, pWdVariableParcourue, pWdDestination,
                pWdLimite, pWdCriterion, pbIndiceElement, pbPersonnaliser) {
            @Override
            protected void initialize() {
                super.initialize();
                if (this.variable.getTypeVar() != CursorBackedCollection.this.getTypeElement()) {
                    WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#VARIABLE_PARCOURS_INVALIDE",
                            this.variable.getNomType(),
                            ConversionUtils.getTypeName(CursorBackedCollection.this.getTypeElement())));
                }
            }

        };
    }

    /**
     * Ajoute l'élément donné en fin de collection.
     * {@inheritDoc}
     */
    @Override
    public WDObjet addElement(WDObjet pElement, int p_bClone) {

        // Ajout de l'élément dans la collection (en fin)
        insertElement(pElement, new WDEntier4(getNbElementTotal() + 1),
                p_bClone);

        return new WDEntier4(0);
    }

    /**
     * Efface tous les éléments de la collection.
     */
    public void clear() {
        if (this.elements != null) {
            this.elements.clear();
        }
    }

    /**
     * Cette méthode n'est pas disponible pour une collection venant d'un
     * curseur.
     * La méthode ne fera donc que générer une erreur
     * {@link fr.pcsoft.wdjava.core.erreur.WDErreurManager#raiseError(String)} en
     * cas d'appel.
     * {@inheritDoc}
     */
    @Override
    public int searchElements(int p_modeRecherche, WDObjet[] tabCriteres) {
        WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#FONCTION_NON_DISPO",
                getNomType()));
        return 0;
    }

    /**
     * Renvoi le type d'objet géré par la collection.
     * {@inheritDoc}
     */
    @Override
    public abstract Class<E> getClasseType();

    /**
     * {@inheritDoc}
     */
    @Override
    public WDObjet getElementByIndice(long nIndice) {
        return nIndice >= 0 && nIndice < getNbElementTotal()
                ? elements.get((int) nIndice) : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getNbElementTotal() {
        return elements != null ? elements.size() : 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void swapElements(int vPremierElement, int vDernierElement) {
        try {
            SystemInfo.swap(elements, ConversionUtils.toIndex(vPremierElement),
                    ConversionUtils.toIndex(vDernierElement));
        } catch (SystemInfo.IndexException e) {
            WDErreurManager.raiseErrorWithCode(2304,
                    ResourceMessages.getErrorMessage("INDICE_TABLEAU_INVALIDE", "1",
                    String.valueOf(getNbElementTotal()), String.valueOf(e.getInvalidIndex())));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyToElement(int p_nIndiceElement,
            DataObserverSet pProcessus) {
        WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#FONCTION_NON_DISPO",
                getNomType()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int removeElement(WDObjet vIndiceElementASupprimer) {
        int indice = vIndiceElementASupprimer.getInt() - 1;
        long nbElement = getNbElementTotal();
        if (indice < 0) {
            WDErreurManager.raiseError(ResourceMessages
                    .getErrorMessage("#ERR_INDICE_SOUS_ELEMENT"));
        }
        if (indice >= nbElement) {
            WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#ERR_INDICE_SOUS_ELEMENT_2",
                    String.valueOf(indice + 1),
                    String.valueOf(nbElement)));
        }
        SyncRecord e = elements.remove(indice);
        // Elément non nul
        if (e != null) {
            // Elément a une clé
            if (e.getRowId() >= 0) {
                // Création d'une opération de suppression
                owner.getOperations().add(e.buildDelete().build());
            }
        }

        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void insertElement(WDObjet p_pEltCollectionIntelligent,
            WDObjet p_pIndiceElement, int p_nInterpreterExpressionAuMoinsUneFois) {
        E obj = p_pEltCollectionIntelligent.checkType(getClasseType());
        if (obj != null) {
            if (this.elements == null) {
                this.elements = new ArrayList<E>();
            }
            int indice = (int) Math.max(0,
                    Math.min(p_pIndiceElement.getInt() - 1, getNbElementTotal()));

            // Bit 1 : ajout de l'élément lui-même plutôt que d'une copie
            if ((p_nInterpreterExpressionAuMoinsUneFois & 1) > 0) {
                elements.add(indice, obj);
            } else {
                elements.add(indice, (E) obj.getClone());
            }
        } else {
            WDErreurManager.raiseError(
                    ResourceMessages.getErrorMessage("#FONCTION_NON_DISPO",
                            p_pEltCollectionIntelligent.getNomType()));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void razVariable() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void release() {
        super.release();
        if (this.elements != null) {
            for (E e : this.elements) {
                e.release();
            }
            this.elements.clear();
            this.elements = null;
        }
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Une opération de suppression est ajoutée au propriétaire pour chaque
     * élément ayant un identifiant.
     */
    @Override
    public void supprimerTout() {
        if (this.elements != null) {
            for (int i = this.elements.size() - 1; i >= 0; i--) {
                SyncRecord e = this.elements.remove(i);
                // Elément non nul
                if (e != null) {
                    // Elément a une clé
                    if (e.getRowId() >= 0) {
                        // Création d'une opération de suppression
                        owner.getOperations().add(e.buildDelete().build());
                    }
                }
            }
            this.elements = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void moveElements(int p_indMIN, int p_indMAX) {
        try {
            SystemInfo.move(elements, ConversionUtils.toIndex(p_indMIN),
                    ConversionUtils.toIndex(p_indMAX));
        } catch (SystemInfo.IndexException e) {
            WDErreurManager.raiseErrorWithCode(2304,
                    ResourceMessages.getErrorMessage("INDICE_TABLEAU_INVALIDE", "1",
                    String.valueOf(getNbElementTotal()), String.valueOf(e.getInvalidIndex())));
        }
    }

}
