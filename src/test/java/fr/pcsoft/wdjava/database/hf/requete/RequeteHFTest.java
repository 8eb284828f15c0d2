/*
 * Runs SQL queries through RequeteHF on the test database, which is rebuilt before each test. A
 * query's code may hold comment lines and {name#index} parameters, which are filled from the value
 * array passed to executer. The ORDER BY column becomes the best key, along with its sort
 * direction. Results are read by walking the query record by record. Bad SQL, an unknown file or
 * field, and a parameter with no value each raise WDException, and HF error info records the code
 * and the engine's message.
 */
package fr.pcsoft.wdjava.database.hf.requete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.hf.WDParcoursFichier;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hf.BaseHFTest;
import fr.pcsoft.wdjava.database.hf.FieldDescription;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequeteHFTest
{
	@Before
	public void base()
	{
		BaseHFTest.creerBase();
	}

	/**
	 * Valeurs de la rubrique, enregistrement par enregistrement, en parcourant la requête.
	 */
	private static List<String> lire(RequeteHF requete, String rubrique)
	{
		List<String> valeurs = new ArrayList<String>();
		// The walk follows the query's best key; each testParcours call moves to the next record
		// and returns false once none are left, so the field holds a new record's value on every
		// pass.
		IWDParcours parcours = WDParcoursFichier.pourTout(requete, requete.getBestRub(), false);
		while (parcours.testParcours())
			valeurs.add(((WDObjet) requete.getRubriqueByName(rubrique)).getString());
		return valeurs;
	}

	@Test
	public void requeteParametreeTriLimite()
	{
		RequeteHF requete = new RequeteHF("REQ_Clients", false);
		// The line starting with // is a comment inside the SQL. {pVille#0} takes element 0 of the
		// value array, here "Paris". The descending ORDER BY and LIMIT 2 leave only the last two
		// names in reverse order.
		requete.setCodeSQL("SELECT Nom, Ville FROM Client\r\n// commentaire\r\nWHERE Ville = {pVille#0} ORDER BY Nom DESC LIMIT 2");
		assertTrue(requete.executer("", 0, new WDObjet[] {new WDChaine("Paris")}, false));
		assertEquals("Nom", requete.getBestRub().getNom());
		assertFalse(requete.getBestRub().isTriCroissant());
		assertEquals(2, requete.getLstRubriques().size());
		List<String> noms = lire(requete, "Nom");
		assertEquals(2, noms.size());
		assertEquals("Petit", noms.get(0));
		assertEquals("Martin", noms.get(1));
		// A query on one file reports that file's name, in double quotes, as its target; a join
		// has no single target, as the next test shows.
		assertEquals("\"Client\"", requete.getInto());
	}

	@Test
	public void jointure()
	{
		RequeteHF requete = new RequeteHF("REQ_Commandes", true);
		requete.setCodeSQL("SELECT C.Nom, M.Montant FROM Client AS C INNER JOIN Commande AS M ON C.IDClient = M.IDClient ORDER BY M.Montant");
		// A null value array is accepted when the code has no parameters.
		assertTrue(requete.executer("", 0, null, false));
		List<String> noms = lire(requete, "Nom");
		assertEquals(3, noms.size());
		assertEquals("Dupont", noms.get(0));
		assertEquals("Martin", noms.get(2));
		assertEquals("Montant", requete.getBestRub().getNom());
		try
		{
			requete.getInto();
			fail("une jointure n'a pas de fichier unique");
		}
		catch (WDException e)
		{
		}
	}

	@Test
	public void erreurs()
	{
		RequeteHF requete = new RequeteHF("REQ_Erreur", false);
		requete.setCodeSQL("SELECT Nom FROM Client WHERE");
		try
		{
			requete.executer("", 0, null, false);
			fail("code SQL invalide");
		}
		catch (WDException e)
		{
			// The error code is also part of the exception message, and the system message carries
			// the engine's own text about the truncated WHERE.
			assertEquals("70016", WDAPIHF.hErreurInfo(WDAPIHF.HERR_CODE).getString());
			assertTrue(WDAPIHF.hErreurInfo(WDAPIHF.HERR_MESSAGE_SYSTEME).getString().contains("incomplete input"));
			assertTrue(e.getMessage().contains("70016"));
		}

		requete.setCodeSQL("SELECT * FROM Inconnu");
		try
		{
			requete.executer("", 0, null, false);
			fail("fichier inconnu");
		}
		catch (WDException e)
		{
		}

		requete.setCodeSQL("SELECT Nom FROM Client");
		assertTrue(requete.executer("", 0, null, false));
		try
		{
			// The lookup ignores case and accents, but a field absent from the result still
			// throws.
			requete.getRubriqueSansCasseNiAccent("Inconnue");
			fail("rubrique inconnue");
		}
		catch (WDException e)
		{
		}

		// paramètre sans valeur
		requete.setCodeSQL("SELECT Nom FROM Client WHERE Ville = {pVille#0}");
		// A parameter left without a value makes executer throw instead of running the query.
		try
		{
			requete.executer("", 0, null, false);
			fail("paramètre non renseigné");
		}
		catch (WDException e)
		{
		}
	}
}
