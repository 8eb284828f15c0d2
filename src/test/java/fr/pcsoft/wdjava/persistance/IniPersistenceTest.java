/*
 * Writes keys through IniPersistence and reads them back from a second instance on the same file.
 * It then deletes a key, then a whole section, and finally the file itself.
 */
package fr.pcsoft.wdjava.persistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.file.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class IniPersistenceTest
{
	@Test
	public void valeurDUneSectionLueSupprimeePuisFichierSupprime()
	{
		File fichier = new File(FileUtils.getRepertoireEnCours(), "param.ini");
		IniPersistence ini = new IniPersistence(fichier.getPath());
		// A backslash and a dot separate levels alike: this key is read back below as
		// "Config.Ecran.Largeur", and its embedded newline survives the round trip through the
		// file.
		ini.setValue("Config\\Ecran.Largeur", "320\n480");
		ini.setValue("Config.Ecran.Hauteur", "480");
		// A key with no section lands in GLOBAL, as the read two lines below shows.
		ini.setValue("Langue", "fr");
		assertEquals("320\n480", new IniPersistence(fichier.getPath()).getValue("Config.Ecran.Largeur"));
		assertEquals("fr", ini.getValue("GLOBAL.Langue"));
		// un chemin Windows garde ses \n et \r littéraux
		ini.setValue("Config.Dossier", "C:\\new\\rapports");
		assertEquals("C:\\new\\rapports", ini.getValue("Config.Dossier"));

		assertTrue(ini.delete("Config.Ecran.Largeur"));
		assertNull(ini.getValue("Config.Ecran.Largeur"));
		assertEquals("480", ini.getValue("Config.Ecran.Hauteur"));
		// Deleting "Config.Ecran" removes the section together with every key still in it.
		assertTrue(ini.delete("Config.Ecran"));
		assertNull(ini.getValue("Config.Ecran.Hauteur"));

		// supprimerTout removes the file itself.
		assertTrue(ini.supprimerTout());
		assertFalse(fichier.exists());
	}
}
