package fr.pcsoft.wdjava.database.hf.liaison;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.binding.Binding;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.database.hf.Rubrique;
import fr.pcsoft.wdjava.database.hf.Source;

/**
 * Interface de liaison
 */

public interface FieldLiaison extends Binding {
    /**
     * retourne la valeur du champ résolu
     *
     * @return la valeur du champ résolu
     */
    @Override
    WDObjet getPlaceholder();

    /**
     * retourne le champ résolu
     *
     * @return le champ résolu
     */
    Rubrique getTargetRubrique();

    String getTargetField();

    /**
     * retourne le Source du champ résolu
     *
     * @return le Source du champ résolu
     */
    Source getSource();

    /**
     * Change la rubrique cible de la liaison
     *
     * @param nomRubrique : la rubrique cible
     */
    void setTargetField(String nomRubrique);

    Rubrique getRubrique();

    boolean isComposite();

    void setFileName(String nomFichierLogique);

    String getFileName();

    boolean matchesFileName(String nomFichierLogique);

    IWDParcours createTraversal(boolean sensInverse, String masqueRecherche,
                                int indice, boolean contraindre);
}
