/*
 * Checks that values written by WDAPIPersist.sauveParametre or by setValue are read back by a
 * PreferencesPersistence built with null. Deletion is checked both per key and for all keys.
 */
package fr.pcsoft.wdjava.persistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.api.WDAPIPersist;

@RunWith(RobolectricTestRunner.class)
public class PreferencesPersistenceTest
{
	@Test
	public void parametreSauveDansLesPreferencesPuisRelu()
	{
		WDAPIPersist.sauveParametre("NotificationsActivees", "1");
		assertEquals("1", new PreferencesPersistence(null).getValue("NotificationsActivees"));
	}

	@Test
	public void cheminLuSuppressionDuNoeudPuisDeTout()
	{
		PreferencesPersistence preferences = new PreferencesPersistence(null);
		// "/" and "." both separate levels, and the lookup below ignores case, so
		// "config.ecran.largeur" finds the value written as "Config/Ecran.Largeur".
		preferences.setValue("Config/Ecran.Largeur", "320");
		preferences.setValue("Config/Ecran.Hauteur", "480");
		preferences.setValue("Autre", "x");
		assertEquals("320", preferences.getValue("config.ecran.largeur"));

		assertTrue(preferences.delete("Config.Ecran.Largeur"));
		assertNull(preferences.getValue("Config.Ecran.Largeur"));
		assertEquals("480", preferences.getValue("Config.Ecran.Hauteur"));
		// Deleting a key that was already removed returns false.
		assertFalse(preferences.delete("Config.Ecran.Largeur"));

		// supprimerTout also clears keys outside the Config path.
		assertTrue(preferences.supprimerTout());
		assertNull(preferences.getValue("Autre"));
	}
}
