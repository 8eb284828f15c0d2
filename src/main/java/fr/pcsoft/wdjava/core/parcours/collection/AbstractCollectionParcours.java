package fr.pcsoft.wdjava.core.parcours.collection;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * Classe générique pour les parcours sur les collections externes.
 */
public abstract class AbstractCollectionParcours implements IWDParcours {
    /**
     * Nombre d'éléments trouvés correspondant aux critères de parcours.
     */
    protected long matchCount = 0;
    /**
     * Indicateur de début de parcours.
     */
    private boolean started = false;
    /**
     * Collection employée pour le parcours.
     */
    protected IWDCollection collection;
    /**
     * Variable de parcours (élément individuel du parcours).
     */
    protected WDObjet variable;
    /**
     * Variable étendant la cible de parcours (optionnelle).
     */
    protected WDObjet target;
    /**
     * Limite de parcours.
     */
    protected WDObjet limit;
    /**
     * Indicateur indiquant si on parcourt sur le numéro de l'élément (true)
     * ou son contenu (false).
     */
    protected boolean indexed;
    /**
     * <ul><li><code>true</code> si on doit placer un drapeau sur les éléments parcourus.</li>
     * <li><code>false</code> sinon (éléments parcourus ne sont pas marqués).</li></ul>
     */
    protected boolean flagged;
    /**
     * Valeur du filtre.
     */
    protected WDObjet filterValue;

    /**
     * Constructeur du parcours sur collection.
     *
     * @param collection
     *            WDCollection collection sur laquelle doit s'exécuter le parcours.
     * @param variable
     *            WDObjet variable de parcours (correspondant à
     *            l'élément courant).
     * @param target
     *            WDObjet element étendu servant à enrichir la variable (s'il existe)
     *            et recevant le contenu de l'élément courant après la
     *            sélection.
     * @param limit
     *            entier représentant la limite du parcours (vide si aucune limite).
     * @param filterValue
     *            Objet servant de filtre sur les éléments à parcourir (nul s'il n'y a
     *            pas de filtre).
     * @param indexed
     *            boolean <code>true</code> si on parcourt sur le numéro de
     *            l'élément, et <code>false</code> si on parcourt sur le
     *            contenu.
     * @param flagged
     *            <ul><li><code>true</code> si on doit placer un drapeau sur les éléments parcourus.</li>
     *            <li><code>false</code> sinon (éléments parcourus ne sont pas marqués).</li></ul>
     */
    protected AbstractCollectionParcours(IWDCollection collection, WDObjet variable, WDObjet target, WDObjet limit,
                                         WDObjet filterValue, boolean indexed, boolean flagged) {
        this.collection = collection;
        this.variable = variable;
        this.target = target;
        this.limit = limit;
        this.indexed = indexed;
        this.flagged = flagged;
        this.filterValue = filterValue;
        initialize();
        prepare();
    }

    /**
     * Méthode déclenchée à la création du parcours permettant de réaliser
     * des opérations d'initialisation sur le parcours.
     */
    protected abstract void initialize();

    /**
     * Permet de s'assurer que la valeur de filtre correspond à l'élément donné.
     *
     * @param element
     *            WDObjet élément dont on compare la valeur au filtre.
     * @return <ul><li><code>true</code> si l'élément correspond au filtre.</li>
     * <li><code>false</code> si l'élément ne correspond pas au filtre.</li></ul>
     */
    public final boolean matches(WDObjet element) {
        DebugAssert.assertTrue(hasFilter(),
                "Aucun filtre de parcours n'a été posé.");

        // Détermine si on doit utiliser une composante sur l'élément à tester
        EWDPropriete propriete = collection != null ? collection.getFilterProperty() : null;
        if (propriete != null) {
            // On récupère la composante sur l'élément à tester pour la comparaison
            element = element.getProp(propriete);
        }

        // On compare le filtre avec l'élément
        return element.opEgal(filterValue);
    }

    /**
     * Permet de retrouver le premier élément compatible avec la position courante du
     * parcours.
     *
     * @return <ul><li><code>true</code> si une correspondance a été trouvée.</li>
     * <li><code>false</code> sinon.</li></ul>
     */
    protected abstract boolean findFirst();

    /**
     * Permet de savoir si un filtre doit être appliqué sur les éléments trouvés.
     *
     * @return <ul><li><code>true</code> si le parcours s'effectue avec un filtre.</li>
     * <li><code>false</code> sinon.</li></ul>
     */
    public final boolean hasFilter() {
        return filterValue != null;
    }

    /**
     * Prépare le parcours (appelée à la création et à chaque réinitialisation).
     */
    protected abstract void prepare();

    /**
     * Réalise les opérations liées au fait d'avoir trouvé un élément.
     */
    protected abstract void onMatch();

    /**
     * Permet de trouver l'élément suivant compatible avec la position courante du parcours.
     *
     * @return <ul><li><code>true</code> si une correspondance a été trouvée.</li>
     * <li><code>false</code> sinon.</li></ul>
     */
    protected abstract boolean findNext();

    /**
     * Opération non supportée par ce parcours.
     *
     * @throws UnsupportedOperationException systématiquement.
     */
    @Override
    public int getIndex() {
        throw new UnsupportedOperationException();
    }

    /**
     * Permet de trouver la première occurrence du parcours en se basant
     * sur les indices des éléments.
     *
     * @return <ul><li><code>true</code> si un élément a été trouvé.</li>
     * <li><code>false</code> sinon.</li></ul>
     */
    protected abstract boolean findFirstIndexed();

    /**
     * Détermine l'élément suivant dans le parcours en se basant
     * sur les indices des éléments.
     *
     * @return <ul><li><code>true</code> si un élément a été trouvé.</li>
     * <li><code>false</code> sinon.</li></ul>
     */
    protected abstract boolean findNextIndexed();

    /**
     * Libère les ressources du parcours.
     */
    @Override
    public void release() {
        collection = null;
        variable = null;
        target = null;
        limit = null;
    }

    /**
     * Replace le parcours au départ.
     */
    @Override
    public void reset() {
        matchCount = 0;
        started = false;
        prepare();
    }

    /**
     * Permet de tester la prochaine ligne pour vérifier si elle correspond
     * aux critères de parcours.
     * <p/>
     * Correspond à l'implémentation de la méthode {@link IWDParcours#testParcours()}
     * pour les parcours sur une collection externe.
     *
     * @return <ul><li><code>true</code> si la ligne correspond au parcours.</li>
     * <li><code>false</code> sinon.</li></ul>
     */
    @Override
    public boolean testParcours() {
        boolean trouve;

        if (!started) {
            // On indique que le parcours a commencé
            started = true;

            if (indexed) {
                trouve = findFirstIndexed();
            } else {
                trouve = findFirst();
            }
        } else {
            if (indexed) {
                trouve = findNextIndexed();
            } else {
                trouve = findNext();
            }
        }

        // On s'assure que l'on a une ligne qui correspond
        if (trouve) {
            ++matchCount;
            // On réalise toutes les opérations liées au fait d'avoir trouvé un élément
            onMatch();
        }

        return trouve;
    }
}
