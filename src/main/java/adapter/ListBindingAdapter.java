package adapter;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.database.hf.Rubrique;

/**
 * Liaison d'un champ liste à sa source de données, vue par le champ : défilement, sélection, recherche et
 * suppression des lignes.
 *
 * @param <T> le type de la source
 */
public interface ListBindingAdapter<T>
{
	void onSelectionChanged(int ligneSelectionnee, int ligne, boolean selectionnee);

	boolean deleteItem(int indice);

	boolean deleteRecord(int indice, int decalage);

	void setActive(boolean actif);

	boolean isActive2();

	boolean isRowInRange(int indice);

	void scrollTo(int premierVisible, boolean notifier);

	/**
	 * @return le nombre d'éléments que la liste peut afficher
	 */
	int setInverted(boolean inverse);

	void resetPosition();

	boolean applyValue(WDObjet valeur, boolean depuisNavigation);

	int findRecord(Rubrique rubrique, String valeur, int sens, int occurrence);

	boolean findMatch(WDObjet valeur);

	void onDetach();

	void onRelease();

	boolean isAutoFill();

	/**
	 * Le premier élément visible passe de <code>ancienPremier</code> à <code>premierVisible</code>.
	 */
	void onScroll(int premierVisible, int ancienPremier);

	int selectPosition(boolean depuisParent, boolean premierElement);

	void scrollToItem(int indice);

	Object getItem(int indice);

	boolean validateKey(String nomRubrique);

	boolean checkKey(String nomRubrique);

	void onItemChanged(int ligne, boolean avecCle, boolean detacher);
}
