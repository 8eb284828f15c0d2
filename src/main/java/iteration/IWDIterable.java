package iteration;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;

/**
 * Source parcourable par un itérateur.
 */
public interface IWDIterable {

	public WDObjet getObjetSource();

	/**
	 * Crée un parcours sur les éléments de la source.
	 *
	 * @param f_position1 variable recevant l'élément courant
	 * @param f_position2 variable étendue (optionnelle)
	 * @param f_position3 limite (optionnelle)
	 * @param f_pas filtre (optionnel)
	 * @param f_sens sens du parcours
	 * @param f_parcoursDynamique parcours sur l'indice des éléments
	 */
	public IWDParcours creerParcours(WDObjet f_position1, WDObjet f_position2, WDObjet f_position3, WDObjet f_pas, boolean f_sens,
			boolean f_parcoursDynamique);

	public WDObjet getVariableIteration();
}
