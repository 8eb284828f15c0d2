package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.DataObserverSet;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;

/**
 * Classe de base des collections d'éléments (indices du langage à partir de 1).
 */
public abstract class BaseCollection extends WDObjet implements IWDCollection {

	/**
	 * Accès indicé du langage : l'élément d'indice donné (à partir de 1).
	 */
	@Override
	public WDObjet get(int nIndice) {
		return getElementByIndice(ConversionUtils.toIndex(nIndice));
	}

	/**
	 * Elément de nom donné (collection[nom] ou collection.nom).
	 */
	@Override
	public WDObjet getElement(String nom, boolean reference) {
		return getElementByName(nom, reference);
	}

	/**
	 * @return le code de type (getTypeVar) des éléments de la collection.
	 */
	public abstract int getTypeElement();

	/**
	 * @return la classe des éléments de la collection.
	 */
	public abstract Class<?> getClasseType();

	public abstract WDObjet getElementByName(String p_sNomElement, boolean p_bMAJNomEditionIfNecessaire);

	public abstract void reverseElements();

	public abstract void shuffleElements();

	public abstract boolean hasSufficientSpace();

	public abstract int copyElements(DataObserverSet processus, int nIndiceElement, int nTaille, WDObjet[] p_tabCible);

	public abstract IWDParcours createParcours(WDObjet pWdVariableParcourue, WDObjet pWdDestination, WDObjet pWdLimite,
			WDObjet pWdCriterion, boolean pbIndiceElement, boolean pbPersonnaliser);

	public abstract WDObjet addElement(WDObjet pElement, int p_bClone);

	public abstract int searchElements(int p_modeRecherche, WDObjet[] tabCriteres);

	public abstract void swapElements(int vPremierElement, int vDernierElement);

	public abstract void applyToElement(int p_nIndiceElement, DataObserverSet pProcessus);

	public abstract int removeElement(WDObjet vIndiceElementASupprimer);

	public abstract void insertElement(WDObjet p_pElement, WDObjet p_pIndiceElement, int p_nOptions);

	public abstract void supprimerTout();

	public abstract void moveElements(int p_indMIN, int p_indMAX);
}
