/*
 * Pins the value rules of the language's types. These cover when a string compares as a number and
 * how 1-based extraction treats positions out of range. They also cover how strings and numbers
 * convert into each other, and when + concatenates or adds. Each assertion is one concrete case:
 * for example, "10" against 9 compares numerically, while "10" against "9" compares as text.
 */
package fr.pcsoft.wdjava.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;

/** Règles des valeurs du langage sur lesquelles reposent les procédures. */
public class WDObjetTest
{
	@Test
	public void uneChaineQuiEstUnNombreSeCompareCommeNombre()
	{
		assertTrue(new WDChaineU("05").opEgal(5, 0));
		assertTrue(new WDEntier4(5).opEgal("5.0", 0));
		// A string against a number compares numerically when the string reads as a number, so 10
		// > 9.
		assertTrue(new WDChaineU("10").opSup(9));
		// comparées comme chaînes, "10" < "9"
		assertTrue(new WDChaineU("10").opInf(new WDChaineU("9")));
		// une chaîne qui n'est pas un nombre se compare comme chaîne
		assertFalse(new WDChaineU("abc").opEgal(0, 0));
		assertTrue(new WDChaineU("").opDiff(0));
		assertTrue(new WDBooleen(true).opEgal(1, 0));
	}

	@Test
	public void extractionAPartirDe1()
	{
		WDChaine s = new WDChaineU("abc");
		assertEquals("a", s.extrairePartieElement(1, 1).getString());
		// Start 2 with length 5 runs past the end of "abc" and is cut to the remaining "bc".
		assertEquals("bc", s.extrairePartieElement(2, 5).getString());
		assertEquals("", s.extrairePartieElement(4, 1).getString());
		// Position 0 lies before the first character and gives an empty result, like a start past
		// the end.
		assertEquals("", s.extrairePartieElement(0, 1).getString());
	}

	@Test
	public void conversionsChaineNombre()
	{
		WDEntier4 n = new WDEntier4();
		n.setValeur("42");
		assertEquals(42, n.getInt());
		n.setValeur("x");
		// A string that is not a number converts to 0.
		assertEquals(0, n.getInt());
		assertEquals("2.5", new WDReel(2.5).getString());
		// A whole real prints without a decimal part.
		assertEquals("3", new WDReel(3).getString());
		WDChaine s = new WDChaineU();
		s.setValeur(12);
		assertEquals("12", s.getString());
		assertEquals("1", new WDBooleen(true).getString());
		assertTrue(new WDChaineU("1").getBoolean());
		assertFalse(new WDChaineU("0").getBoolean());
	}

	@Test
	public void additionConcateneOuAdditionne()
	{
		assertEquals("a1", new WDChaineU("a").opPlus(new WDEntier4(1)).getString());
		// The left operand decides: a string on the left concatenates even when both sides read as
		// numbers, giving "12" and not 3.
		assertEquals("12", new WDChaineU("1").opPlus("2").getString());
		assertEquals(3, new WDEntier4(1).opPlus(2).getInt());
		// An integer plus a real gives a real, 1.5.
		assertEquals("1.5", new WDEntier4(1).opPlus(0.5).getString());
		WDEntier4 i = new WDEntier4(1);
		i.opInc();
		assertEquals(2, i.getInt());
		WDChaine c = new WDChaineU("9");
		// Decrementing a numeric string does the arithmetic and keeps a string, so "9" becomes
		// "8".
		c.opDec();
		assertEquals("8", c.getString());
	}
}
