package fr.pcsoft.wdjava.core.parcours.collection;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.KeyValueEntry;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * Parcours réalisé sur une source externe ({@link IWDCollection}).
 *
 * @see CollectionParcours
 */
public class SourceCollectionParcours extends CollectionParcours {
    /**
     * Détermine si la variable du parcours est de type enregistrement
     * pour le chargement de la variable en cas d'existence de la variable.
     */
    private final boolean variableIsRecord;

    /**
     * Constructeur du parcours sur une collection source.
     *
     * @param collection  IWDCollection collection sur laquelle doit s'exécuter le parcours.
     * @param variable    WDObjet variable de parcours (correspondant à
     *                    l'élément courant).
     * @param target      WDObjet element étendu servant à enrichir la variable (s'il existe)
     *                    et recevant le contenu de l'élément courant après la
     *                    sélection.
     * @param limit       entier représentant la limite du parcours (vide si aucune limite).
     * @param filterValue Objet servant de filtre sur les éléments à parcourir (nul s'il n'y a
     *                    pas de filtre).
     * @param indexed     boolean <code>true</code> si on parcourt sur le numéro de
     *                    l'élément, et <code>false</code> si on parcourt sur le
     *                    contenu.
     * @param flagged     <ul><li><code>true</code> si on doit placer un drapeau sur les éléments parcourus.</li>
     *                    <li><code>false</code> sinon (éléments parcourus ne sont pas marqués).</li></ul>
     */
    public SourceCollectionParcours(IWDCollection collection, WDObjet variable, WDObjet target, WDObjet limit,
                                    WDObjet filterValue, boolean indexed, boolean flagged) {
        super(collection, variable, target, limit, filterValue, indexed, flagged);

        variableIsRecord = variable != null && KeyValueEntry.class.isAssignableFrom(variable.getClass());
    }

    /**
     * Retourne la collection sur laquelle s'effectue le parcours.<br/>
     * <p/>
     * Attention, si l'on souhaite récupérer le nombre d'éléments de la collection ainsi que
     * la référence sur un élément donné, il faut utiliser les méthodes {@link #getElementCount()} et
     * {@link #getElementAt(int)}.
     *
     * @return WDObjet : Collection sur laquelle s'effectue le parcours.
     */
    @Override
    public final WDObjet getSource() {
        return (WDObjet) this.collection;
    }

    /**
     * Permet de récupérer la référence sur un élément de la collection.
     *
     * @param index int indice de l'élément à retourner.
     * @return WDObjet : Élément demandé ou <code>null</code> si l'élément n'existe pas.
     */
    @Override
    public WDObjet getElementAt(int index) {
        // Si l'élément existe, on l'utilise
        if (index >= 0 && index < getElementCount()) {
            return this.collection.getElementByIndice(index);
        }

        return null;
    }

    /**
     * Permet de récupérer le nombre d'éléments.
     *
     * @return int : Nombre d'éléments de la collection.
     */
    @Override
    public int getElementCount() {
        return (int) this.collection.getNbElementTotal();
    }

    /**
     * Permet de copier le contenu de la variable si la cible est un enregistrement.<br/>
     * <p/>
     * Copie est possible par copie d'un buffer de données.
     */
    @Override
    protected void copyToTarget() {
        if (this.target != null && this.variableIsRecord) {
            this.target.setValeur(((KeyValueEntry) this.currentElement).getData());
        } else {
            super.copyToTarget();
        }
    }
}
