/*
 * Checks SourceCollectionParcours over a five-element Liste in which "pizza" appears three times.
 * A filter keeps only matching values, and a limit stops after that many matches. reset starts
 * again from the first element, and index mode yields positions instead of values.
 */
package fr.pcsoft.wdjava.core.parcours.collection;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

@RunWith(RobolectricTestRunner.class)
public class SourceCollectionParcoursTest {

	private final Liste liste = new Liste("pizza", "soupe", "pizza", "pâtes", "pizza");

	@Test
	public void forEachWithFilterAndLimit() {
		WDChaine variable = new WDChaine();
		WDChaine cible = new WDChaine();
		SourceCollectionParcours parcours = new SourceCollectionParcours(liste, variable, cible, new WDEntier4(2), new WDChaine("pizza"), false, false);
		assertEquals(true, parcours.testParcours());
		assertEquals("pizza", variable.getString());
		assertEquals("pizza", cible.getString());
		assertEquals(true, parcours.testParcours());
		// Three elements match the filter but the limit is 2, so the third call ends the
		// traversal.
		assertEquals(false, parcours.testParcours());

		// sans limite ni filtre : tous les éléments, dans l'ordre ; reset repart du premier
		parcours = new SourceCollectionParcours(liste, new WDChaine(), null, null, null, false, false);
		assertEquals(true, parcours.testParcours());
		parcours.reset();
		assertEquals("pizza soupe pizza pâtes pizza", Liste.parcourir(parcours));
	}

	@Test
	public void indexedForEachGivesPositionsFromOne() {
		SourceCollectionParcours parcours = new SourceCollectionParcours(liste, new WDEntier4(), null, null, new WDChaine("pizza"), true, false);
		// The index variable receives 1, 3 and 5, the positions of the three "pizza" values
		// counted from 1.
		assertEquals("1 3 5", Liste.parcourir(parcours));
	}
}
