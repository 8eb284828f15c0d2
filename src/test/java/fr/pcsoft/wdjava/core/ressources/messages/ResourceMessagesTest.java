/*
 * Checks message lookup in two languages, with arguments filled in order, and an empty text for an
 * unknown key. After each test the language is set back to French for the tests that follow.
 */
package fr.pcsoft.wdjava.core.ressources.messages;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.application.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ResourceMessagesTest {

	@After
	public void retourAuFrancais() {
		// Language 5 gives the French texts asserted below; the app context is then told that the
		// language changed.
		ResourceMessages.setLanguage(5);
		AppContext.getInstance().onLangueModifiee(0);
	}

	@Test
	public void messageByKeyInFrenchAndEnglishWithArguments() {
		ResourceMessages.setLanguage(5);
		assertEquals("Le fichier notifs.ffg n'existe pas.", ResourceMessages.getErrorMessage("#FICHIER_INEXISTANT", "notifs.ffg"));
		// The key works without the leading "#", and its three arguments fill the message in
		// order.
		assertEquals("Base db1 : erreur 7 (refus).", ResourceMessages.getErrorMessage("ERREUR_HF_MESSAGE_BASE", "db1", "7", "refus"));
		assertEquals("Itérateur", ResourceMessages.getTypeMessage("#ITERATEUR"));

		ResourceMessages.setLanguage(3);
		assertEquals("The notifs.ffg file does not exist.", ResourceMessages.getErrorMessage("#FICHIER_INEXISTANT", "notifs.ffg"));
		assertEquals("Series 2", ResourceMessages.getUiMessage("#SERIE", "2"));
		// The same type key resolves with or without "#".
		assertEquals("Iterator", ResourceMessages.getTypeMessage("ITERATEUR"));
	}

	@Test
	public void unknownKeyGivesEmptyText() {
		assertEquals("", ResourceMessages.getErrorMessage("#CLE_INCONNUE", "x"));
		assertEquals("", ResourceMessages.getUiMessage("#CLE_INCONNUE"));
		assertEquals("", ResourceMessages.getPropertyMessage("#CLE_INCONNUE"));
	}
}
