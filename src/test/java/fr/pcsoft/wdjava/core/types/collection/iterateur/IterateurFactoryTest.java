/*
 * Checks each iterator kind from IterateurFactory over two Liste collections that share "soupe"
 * and "thé". The kinds covered are distinct values, difference, concatenation with or without
 * duplicates, and filtering or mapping through procedures of the application project. parcourir
 * drains an iterator through a forward traversal into a space-separated string.
 */
package fr.pcsoft.wdjava.core.types.collection.iterateur;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fendenex.celinipartners.wdgen.GWDPcelinipartners;

import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.parcours.collection.Liste;
import fr.pcsoft.wdjava.core.types.WDChaine;

@RunWith(RobolectricTestRunner.class)
public class IterateurFactoryTest {

	private final Liste commande = new Liste("pizza", "soupe", "pizza", "thé");
	private final Liste carte = new Liste("soupe", "pâtes", "thé", "salade");

	private static String parcourir(AbstractIterateur iterateur) {
		return Liste.parcourir(iterateur.creerParcours(new WDChaine(), null, null, null, true, false));
	}

	@Test
	public void eachIteratorKindOverTwoCollections() {
		// Distinct keeps each value at its first occurrence, in order.
		assertEquals("pizza soupe thé", parcourir(IterateurFactory.createDistinct(commande)));
		// la différence garde les éléments de la seconde collection absents de la première
		assertEquals("pâtes salade", parcourir(IterateurFactory.createDifference(commande, carte)));
		assertEquals("pizza soupe pizza thé soupe pâtes thé salade", parcourir(IterateurFactory.createConcatenation(commande, carte, true)));
		// Without duplicates, the concatenation keeps the first occurrence of each value across
		// both lists.
		assertEquals("pizza soupe thé pâtes salade", parcourir(IterateurFactory.createConcatenation(commande, carte, false)));
		assertEquals("Itérateur", IterateurFactory.createDistinct(commande).getNomType());
		// un second parcours redonne les mêmes éléments
		AbstractIterateur distinct = IterateurFactory.createDistinct(commande);
		parcourir(distinct);
		// The first traversal does not use the iterator up: a second one gives the same values.
		assertEquals("pizza soupe thé", parcourir(distinct));
	}

	@Test
	public void filteredAndMappedIteratorsCallTheAppProcedures() {
		// Makes sure the project instance exists before procedures are looked up by name.
		GWDPcelinipartners.getInstance();
		Liste saisies = new Liste("12", "é", "0", "3€");
		// ControleAlpha ne garde que les lettres et chiffres : un résultat vrai (nombre non nul) garde l'élément
		assertEquals("12 3€", parcourir(IterateurFactory.createFiltered(saisies, new WDProcedure("ProceduresGlobales.controleAlpha"))));
		// Each value is replaced by the procedure's result, here the text without accents.
		assertEquals("eleve Noel", parcourir(IterateurFactory.createMapped(new Liste("élève", "Noël"), new WDProcedure("ProceduresGlobales.changeaccent"))));
	}
}
