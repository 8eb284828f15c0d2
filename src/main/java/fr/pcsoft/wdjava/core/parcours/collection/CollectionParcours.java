package fr.pcsoft.wdjava.core.parcours.collection;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * Parcours des éléments d'une collection par position, dans l'ordre, avec filtre et limite éventuels.
 * <p>
 * La variable de parcours reçoit l'élément courant (ou son indice, à partir de 1, pour un parcours
 * indicé) ; la cible éventuelle reçoit une copie de l'élément.
 * </p>
 */
public abstract class CollectionParcours extends AbstractCollectionParcours {
    /**
     * Elément courant du parcours.
     */
    protected WDObjet currentElement = null;
    /**
     * Position (à partir de 0) de l'élément courant.
     */
    private int currentIndex = -1;

    protected CollectionParcours(IWDCollection collection, WDObjet variable, WDObjet target, WDObjet limit,
                                 WDObjet filterValue, boolean indexed, boolean flagged) {
        super(collection, variable, target, limit, filterValue, indexed, flagged);
    }

    /**
     * Retourne l'élément de la position donnée (à partir de 0) ou <code>null</code>.
     */
    public abstract WDObjet getElementAt(int index);

    /**
     * Retourne le nombre d'éléments parcourables.
     */
    public abstract int getElementCount();

    @Override
    protected void initialize() {
    }

    @Override
    protected void prepare() {
        currentIndex = -1;
        currentElement = null;
    }

    @Override
    protected boolean findFirst() {
        prepare();
        return findNext();
    }

    @Override
    protected boolean findNext() {
        // Limite de parcours atteinte
        if (limit != null && limit.getInt() > 0 && matchCount >= limit.getInt()) {
            return false;
        }
        while (++currentIndex < getElementCount()) {
            WDObjet element = getElementAt(currentIndex);
            if (element != null && (!hasFilter() || matches(element))) {
                currentElement = element;
                return true;
            }
        }
        currentElement = null;
        return false;
    }

    @Override
    protected boolean findFirstIndexed() {
        return findFirst();
    }

    @Override
    protected boolean findNextIndexed() {
        return findNext();
    }

    @Override
    protected void onMatch() {
        if (variable != null) {
            if (indexed) {
                variable.setValeur(currentIndex + 1);
            } else {
                variable.setValeur(currentElement);
            }
        }
        copyToTarget();
    }

    /**
     * Copie l'élément courant dans la cible éventuelle du parcours.
     */
    protected void copyToTarget() {
        if (target != null) {
            target.setValeur(currentElement);
        }
    }

    @Override
    public Object getElementCourant() {
        return currentElement;
    }

    @Override
    public WDObjet getVariableParcours() {
        return variable != null ? variable : currentElement;
    }

    @Override
    public void finParcours() {
        release();
    }

    @Override
    public void release() {
        super.release();
        currentElement = null;
    }
}
