package fr.pcsoft.wdjava.core.types.collection.iterateur;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDTypeBase;

import iteration.IWDIterable;

/**
 * Helper générique pour les itérateurs lazy.
 * 
 * <p>
 * Les sous-classes n'ont qu'à redéfinir {@link #acceptElement(WDObjet)} et
 * optionnellement {@link #mapElement(WDObjet)} pour implémenter leur
 * comportement (filtrage, projection, etc.) sans devoir réécrire la
 * délégation de base ni la machinerie de parcours.
 * </p>
 */
public abstract class AbstractIterateur extends WDTypeBase implements IWDIterable {

	private IWDIterable wrappedIterator;

	/**
	 * Construit un helper autour d'un itérateur existant.
	 *
	 * @param f_wrappedIterator
	 *            itérateur source délégué par le helper
	 */
	public AbstractIterateur(IWDIterable f_wrappedIterator) {
		wrappedIterator = f_wrappedIterator;
	}

	/**
	 * Indique si l'élément courant de l'itérateur source doit être conservé.
	 * La sous-classe implémente ici le filtrage souhaité.
	 *
	 * @param f_wdObjet
	 *            élément brut provenant de l'itérateur source
	 * @return {@code true} si l'élément doit être exposé
	 */
	protected abstract boolean acceptElement(WDObjet f_wdObjet);

	/**
	 * Projette l'élément courant avant de l'exposer à l'utilisateur. Par défaut,
	 * l'élément d'origine est renvoyé sans altération.
	 *
	 * @param f_wdObjet
	 *            élément brut provenant de l'itérateur source
	 * @return élément effectivement retourné lors du parcours
	 */
	protected WDObjet mapElement(WDObjet f_wdObjet) {
		return f_wdObjet;
	}

	/**
	 * Appelée au début de chaque parcours (création ou reset) : la sous-classe y oublie ce qu'elle a retenu
	 * d'un parcours précédent. Par défaut, ne fait rien.
	 */
	protected void debutParcours() {
	}

	@Override
	public WDObjet getObjetSource() {
		return wrappedIterator.getObjetSource();
	}

	@Override
	public IWDParcours creerParcours(final WDObjet f_position1, final WDObjet f_position2, final WDObjet f_position3, final WDObjet f_pas, final boolean f_sens,
			final boolean f_parcoursDynamique) {
		debutParcours();
		return new IWDParcours() {

			private IWDParcours parcours = wrappedIterator.creerParcours(f_position1, f_position2, f_position3, f_pas, f_sens, f_parcoursDynamique);
			private WDObjet variableParcours = null;

			@Override
			public void finParcours() {
				parcours.finParcours();
			}

			@Override
			public Object getElementCourant() {
				return parcours.getElementCourant();
			}

			@Override
			public int getIndex() {
				return parcours.getIndex();
			}

			@Override
			public WDObjet getSource() {
				return parcours.getSource();
			}

			@Override
			public WDObjet getVariableParcours() {
				return variableParcours;
			}

			@Override
			public void release() {
				if (parcours != null) {
					parcours.release();
					parcours = null;
				}
			}

			@Override
			public void reset() {
				debutParcours();
				parcours.reset();
			}

			@Override
			public boolean testParcours() {
				boolean l_testOk = false;
				while (!l_testOk && parcours.testParcours()) {
					WDObjet l_elementCourant = parcours.getVariableParcours();
					if (acceptElement(l_elementCourant)) {
						variableParcours = mapElement(l_elementCourant);
						l_testOk = true;
					}
				}
				return l_testOk;
			}
		};
	}

	@Override
	public WDObjet getElement(String f_nomElement) {
		return getElement(f_nomElement, true);
	}

	@Override
	public WDObjet getElement(String f_nomElement, boolean f_referenceElt) {
		WDErreurManager.raiseError(ResourceMessages.getErrorMessage("OPERATEUR_INTERDIT", "[ ]", getNomType()));
		return null;
	}

	@Override
	public String getNomType() {
		return ResourceMessages.getTypeMessage("ITERATEUR");
	}

	@Override
	public int getTypeVar() {
		return 158;
	}

	@Override
	public WDObjet getValeur() {
		return this;
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}

	@Override
	public void razVariable() {
		// On ne fait rien
	}

	@Override
	public void release() {
		super.release();
		wrappedIterator = null;
	}

	@Override
	public void setValeur(WDObjet f_wdObjetSrc) {
		WDErreurManager.raiseError(ResourceMessages.getErrorMessage("TYPE_INCOMPATIBLE_AFFECTATION"));
	}

	@Override
	public WDObjet getVariableIteration() {
		return wrappedIterator.getVariableIteration();
	}
}
