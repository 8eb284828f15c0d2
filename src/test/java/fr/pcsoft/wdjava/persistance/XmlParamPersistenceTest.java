/*
 * Checks XmlParamPersistence in file mode, where saveToStorage writes a file in the current
 * directory. It also checks buffer mode, where the XML text lives in a WDChaine. A third test
 * checks that a column saved before its window keeps its checksum once the window is saved.
 */
package fr.pcsoft.wdjava.persistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.file.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class XmlParamPersistenceTest
{
	@Test
	public void fichierXmlEcritSousLaRacineRelueSupprime() throws Exception
	{
		File fichier = new File(FileUtils.getRepertoireEnCours(), "param.xml");
		XmlParamPersistence xml = new XmlParamPersistence("param.xml", XmlParamPersistence.MODE_FILE);
		xml.setValue("Config/Ecran.Largeur", "320");
		xml.setValue("Config/Ecran.Hauteur", "480");
		xml.saveToStorage();
		// The written file is parsed with the standard DOM parser to check the name of its root
		// element.
		assertEquals("WinDev_Param", DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fichier).getDocumentElement().getTagName());

		// Opening by full path reaches the file that was first written by bare name.
		xml = new XmlParamPersistence(fichier.getPath(), XmlParamPersistence.MODE_FILE);
		assertEquals("320", xml.getValue("Config.Ecran.Largeur"));
		assertTrue(xml.delete("Config.Ecran.Largeur"));
		assertNull(xml.getValue("Config.Ecran.Largeur"));
		assertEquals("480", xml.getValue("Config.Ecran.Hauteur"));
		assertTrue(xml.supprimerTout());
		assertFalse(fichier.exists());
		// After supprimerTout, saving again does not recreate the file.
		xml.saveToStorage();
		assertFalse(fichier.exists());
	}

	@Test
	public void xmlDansUneVariable()
	{
		WDChaine variable = new WDChaine("");
		XmlParamPersistence xml = new XmlParamPersistence(variable, XmlParamPersistence.MODE_BUFFER);
		xml.setValue("Config.Langue", "fr");
		xml.saveToStorage();
		// The buffer holds the XML text itself, with the value stored as element content.
		assertTrue(variable.getString().contains("<Langue>fr</Langue>"));

		assertEquals("fr", new XmlParamPersistence(variable, XmlParamPersistence.MODE_BUFFER).getValue("Config.Langue"));
		assertTrue(xml.supprimerTout());
		// In buffer mode, supprimerTout empties the variable.
		assertEquals("", variable.getString());
	}

	@Test
	public void colonneSauveeAvantSaFenetre()
	{
		XmlParamPersistence xml = new XmlParamPersistence(new WDChaine(""), XmlParamPersistence.MODE_BUFFER);
		// The column path lies under the window path, and the column's settings are saved first.
		xml.saveColumnSettings("WinDev_Param/FEN/TABLE/COL", "120", "", "", "", "", "", "3", false);
		xml.saveWindowState("WinDev_Param/FEN", "320,480", "10,20", "0", "0");
		// Reads leave out the root element: "FEN.TABLE.COL.Checksum" finds the checksum saved
		// under the root-prefixed path, and the later window save has not erased it.
		assertEquals("3", xml.getValue("FEN.TABLE.COL.Checksum"));
		assertEquals("0", xml.getValue("FEN.Checksum"));
	}
}
