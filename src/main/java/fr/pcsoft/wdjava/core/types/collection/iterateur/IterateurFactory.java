package fr.pcsoft.wdjava.core.types.collection.iterateur;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;

import iteration.IWDIterable;

import java.util.HashSet;
import java.util.Set;

/**
 * Fabrique centralisée des itérateurs spécialisés.
 * <p>
 * Chaque méthode utilise {@link AbstractIterateur} en redéfinissant
 * {@link AbstractIterateur#acceptElement(fr.pcsoft.wdjava.core.WDObjet)}
 * et/ou {@link AbstractIterateur#mapElement(fr.pcsoft.wdjava.core.WDObjet)}
 * afin d'implémenter un comportement spécifique (dédoublonnage, filtrage,
 * projection, etc.) tout en déléguant le reste de l'itération à une source
 * existante.
 * </p>
 */
public class IterateurFactory {

	/**
	 * Crée un itérateur qui filtre les doublons puis délègue au reste du
	 * comportement par défaut.
	 *
	 * @param f_source
	 *            itérateur source
	 * @return itérateur distinct
	 */
	public static AbstractIterateur createDistinct(IWDIterable f_source) {
		return new AbstractIterateur(f_source) {
			private final Set<Integer> seenHashes = new HashSet<Integer>();

			@Override
			protected boolean acceptElement(WDObjet f_wdObjet) {
				int hash = f_wdObjet.getHashCode();
				if (!seenHashes.contains(hash)) {
					seenHashes.add(hash);
					return true;
				}
				return false;
			}

			@Override
			protected void debutParcours() {
				seenHashes.clear();
			}
		};
	}

	/**
	 * Crée un itérateur qui n'expose que les éléments satisfaisant un
	 * prédicat.
	 *
	 * @param f_source
	 *            itérateur source
	 * @param f_predicat
	 *            fonction de test prenant l'élément courant en paramètre et
	 *            devant retourner un booléen
	 * @return itérateur filtré
	 */
	public static AbstractIterateur createFiltered(IWDIterable f_source, final WDProcedure f_predicat) {
		return new AbstractIterateur(f_source) {
			private final WDCallback predicateCallback = WDCallback.create(f_predicat, -1,
					true);

			@Override
			protected boolean acceptElement(WDObjet f_wdObjet) {
				WDObjet resultat = predicateCallback.execute(new WDObjet[] { f_wdObjet });
				return resultat != null && !resultat.isVoid() && resultat.getBoolean();
			}
		};
	}

	/**
	 * Crée un itérateur sur {@code f_collectionB} qui ne conserve que les
	 * éléments dont le hash n'est pas présent dans {@code f_collectionA}.
	 * La collection A est matérialisée à l'avance.
	 *
	 * @param f_collectionA
	 *            itérateur dont les éléments sont exclus
	 * @param f_collectionB
	 *            itérateur parcouru
	 * @return itérateur des éléments de B absents de A
	 */
	public static AbstractIterateur createDifference(IWDIterable f_collectionA,
			IWDIterable f_collectionB) {
		return new AbstractIterateur(f_collectionB) {
			private final Set<Integer> excludedHashes = new HashSet<Integer>();
			{
				IWDParcours parcours = f_collectionA.creerParcours(f_collectionA.getVariableIteration(), null, null, null, true, false);
				try {
					while (parcours.testParcours()) {
						excludedHashes.add(parcours.getVariableParcours().getHashCode());
					}
				} finally {
					parcours.finParcours();
				}
			}

			@Override
			protected boolean acceptElement(WDObjet f_wdObjet) {
				return !excludedHashes.contains(f_wdObjet.getHashCode());
			}
		};
	}

	/**
	 * Crée un itérateur concaténé. Le second itérateur est utilisé comme
	 * support pour le cycle de vie et la délégation, tandis que le premier
	 * fournit les premiers éléments. Lorsque {@code f_conserverDoublons} est
	 * faux, les éléments déjà vus sont ignorés.
	 *
	 * @param f_premiere
	 *            itérateur exposé en premier
	 * @param f_seconde
	 *            itérateur exposé ensuite
	 * @param f_conserverDoublons
	 *            si vrai, les doublons ne sont pas filtrés
	 * @return itérateur concaténé
	 */
	public static AbstractIterateur createConcatenation(IWDIterable f_premiere, IWDIterable f_seconde,
			final boolean f_conserverDoublons) {
		return new AbstractIterateur(f_seconde) {
			private final Set<Integer> seenHashes = new HashSet<Integer>();

			@Override
			protected boolean acceptElement(WDObjet f_wdObjet) {
				if (f_conserverDoublons) {
					return true;
				}
				int hash = f_wdObjet.getHashCode();
				if (!seenHashes.contains(hash)) {
					seenHashes.add(hash);
					return true;
				}
				return false;
			}

			@Override
			public IWDParcours creerParcours(final WDObjet f_position1, final WDObjet f_position2, final WDObjet f_position3, final WDObjet f_pas,
					final boolean f_sens, final boolean f_parcoursDynamique) {
				seenHashes.clear();
				return new IWDParcours() {

					private IWDParcours parcoursPremier = f_premiere.creerParcours(f_position1, f_position2, f_position3, f_pas, f_sens, f_parcoursDynamique);
					private IWDParcours parcoursSeconde = f_seconde.creerParcours(f_position1, f_position2, f_position3, f_pas, f_sens, f_parcoursDynamique);
					private IWDParcours parcoursCourant = parcoursPremier;

					@Override
					public void finParcours() {
						if (parcoursCourant == parcoursPremier) {
							parcoursSeconde.finParcours();
						}
						parcoursCourant.finParcours();
					}

					@Override
					public Object getElementCourant() {
						return parcoursCourant.getElementCourant();
					}

					@Override
					public int getIndex() {
						return parcoursCourant.getIndex();
					}

					@Override
					public WDObjet getSource() {
						return parcoursCourant.getSource();
					}

					@Override
					public WDObjet getVariableParcours() {
						return parcoursCourant.getVariableParcours();
					}

					@Override
					public void release() {
						if (parcoursPremier != null) {
							parcoursPremier.release();
							parcoursPremier = null;
						}
						if (parcoursSeconde != null) {
							parcoursSeconde.release();
							parcoursSeconde = null;
						}
					}

					@Override
					public void reset() {
						seenHashes.clear();
						parcoursPremier.reset();
						parcoursSeconde.reset();
						parcoursCourant = parcoursPremier;
					}

					@Override
					public boolean testParcours() {
						boolean l_elementOk = false;
						boolean l_fin = false;
						while (!l_elementOk && !l_fin) {
							l_fin = !parcoursCourant.testParcours();
							if (!l_fin) {
								l_elementOk = acceptElement(getVariableParcours());
							}
						}
						if (l_fin && parcoursCourant == parcoursPremier) {
							parcoursCourant.finParcours();
							parcoursCourant = parcoursSeconde;
							l_elementOk = testParcours();
						}
						return l_elementOk;
					}
				};
			}
		};
	}

	/**
	 * Crée un itérateur qui applique une fonction de projection à chaque
	 * élément de l'itérateur source.
	 *
	 * @param f_source
	 *            itérateur source
	 * @param f_mapper
	 *            fonction de map prenant l'élément courant en paramètre et
	 *            retournant un nouvel objet WinDev.
	 * @return itérateur projeté
	 */
	public static AbstractIterateur createMapped(IWDIterable f_source, final WDProcedure f_mapper) {
		return new AbstractIterateur(f_source) {
			private final WDCallback mapCallback = WDCallback.create(f_mapper, -1,
					true);

			@Override
			protected boolean acceptElement(WDObjet f_wdObjet) {
				return true;
			}

			@Override
			protected WDObjet mapElement(WDObjet f_wdObjet) {
				return mapCallback.execute(new WDObjet[] { f_wdObjet });
			}
		};
	}
}
