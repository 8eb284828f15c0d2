/*
 * A small collection of string values for traversal tests. It serves its elements by index and
 * builds a SourceCollectionParcours over itself, and parcourir drains any traversal into a
 * space-separated string.
 */
package fr.pcsoft.wdjava.core.parcours.collection;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

import iteration.IWDIterable;

/**
 * Collection de chaînes pour les tests de parcours, parcourable par un itérateur.
 */
public class Liste extends WDObjet implements IWDCollection, IWDIterable {
	/**
	 * Each value is wrapped once in the constructor, and traversals read these same objects.
	 */
	private final WDObjet[] elements;

	public Liste(String... valeurs) {
		elements = new WDObjet[valeurs.length];
		for (int i = 0; i < valeurs.length; i++) {
			elements[i] = new WDChaine(valeurs[i]);
		}
	}

	@Override
	public long getNbElementTotal() {
		return elements.length;
	}

	@Override
	public WDObjet getElementByIndice(long nIndice) {
		return elements[(int) nIndice];
	}

	@Override
	public WDObjet getObjetSource() {
		return this;
	}

	@Override
	public IWDParcours creerParcours(WDObjet variable, WDObjet cible, WDObjet limite, WDObjet filtre, boolean sens, boolean indice) {
		// The direction flag is not used; only the index flag is passed on.
		return new SourceCollectionParcours(this, variable, cible, limite, filtre, indice, false);
	}

	@Override
	public WDObjet getVariableIteration() {
		// A new empty string on each call, so no two iterations share a variable object.
		return new WDChaine();
	}

	/** Les valeurs que le parcours donne à sa variable, jusqu'à sa fin. */
	public static String parcourir(IWDParcours parcours) {
		StringBuilder sb = new StringBuilder();
		try {
			while (parcours.testParcours()) {
				sb.append(parcours.getVariableParcours().getString()).append(' ');
			}
		} finally {
			// finParcours runs even if reading the variable throws, so the traversal is ended in
			// every case.
			parcours.finParcours();
		}
		// trim drops the trailing space; a traversal with no element gives an empty string.
		return sb.toString().trim();
	}
}
