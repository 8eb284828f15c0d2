package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.types.WDChaineU;

/**
 * Fichiers externes, zones mémoire et XML tels que les procédures de l'application les enchaînent, et les chemins
 * d'erreur qu'elles testent.
 */
@RunWith(RobolectricTestRunner.class)
public class WDAPIFichierMemXmlTest
{
	@Test
	public void fichierAbsentOuvertureEchoueLectureDUnFichierVideOuFerme()
	{
		String sChemin = WDAPIFichier_Commun.fRepEnCours().getString() + "/absent.ffg";
		assertEquals(-1, WDAPIFichier_Commun.fOuvre(sChemin, 3).getInt());
		assertTrue(WDAPIVM_Commun.erreurInfo(1).getString().contains("absent.ffg"));
		assertFalse(WDAPIFichier_Commun.fFichierExiste(sChemin).getBoolean());

		int f = WDAPIFichier_Commun.fOuvre(sChemin, 259).getInt();
		assertTrue(WDAPIFichier_Commun.fFichierExiste(sChemin).getBoolean());
		assertEquals("\u0004", WDAPIFichier_Commun.fLitLigne(f).getString());
		WDAPIFichier_Commun.fFerme(f);
		assertEquals(-1, WDAPIFichier_Commun.fLitLigne(f).getInt());
		assertEquals(-1, WDAPIFichier_Commun.fFerme(f).getInt());
		assertEquals(WDAPIFichier_Commun.ERR_IDENTIFIANT_INVALIDE, WDAPIVM_Commun.erreurInfo(2).getInt());
	}

	@Test
	public void lignesXmlDUneReponseDansUneZoneMemoire()
	{
		WDAPIMem.memCree("ZTEST");
		WDAPIXmlClassic.xmlDocument("X", new WDChaineU("<r>\n <col0>7</col0> <col1>Ada</col1>\n <col0>8</col0></r>"));
		WDAPIXmlClassic.xmlRacine("X");
		WDAPIXmlClassic.xmlFils("X");
		WDAPIXmlClassic.xmlPremier("X");
		StringBuilder ligne = new StringBuilder();
		while (!WDAPIXmlClassic.xmlEnDehors("X").getBoolean())
		{
			if (WDAPIXmlClassic.XMLNomElement("X").getString().equals("col0") && ligne.length() > 0)
			{
				WDAPIMem.memAjoute("ZTEST", new WDChaineU(""), new WDChaineU(ligne.toString()));
				ligne.setLength(0);
			}
			ligne.append(WDAPIXmlClassic.xmlDonnee("X").getString()).append('\t');
			WDAPIXmlClassic.xmlSuivant("X");
		}
		WDAPIXmlClassic.xmlTermine("X");

		assertEquals("7\tAda\t", WDAPIMem.memPremier("ZTEST").getString());
		assertFalse(WDAPIMem.memEnDehors("ZTEST").getBoolean());
		WDAPIMem.memSupprimeTout("ZTEST");
		assertEquals("", WDAPIMem.memPremier("ZTEST").getString());
		assertTrue(WDAPIMem.memEnDehors("ZTEST").getBoolean());
		assertEquals(-1, WDAPIMem.memAjoute("ZAUTRE", new WDChaineU(""), new WDChaineU("x")).getInt());
	}

	@Test
	public void racineSansFilsResteSeuleAuNiveau()
	{
		WDAPIXmlClassic.xmlDocument("V", new WDChaineU("<r/>"));
		WDAPIXmlClassic.xmlRacine("V");
		WDAPIXmlClassic.xmlFils("V");
		assertTrue(WDAPIXmlClassic.xmlEnDehors("V").getBoolean());
		WDAPIXmlClassic.xmlPremier("V");
		assertEquals("r", WDAPIXmlClassic.XMLNomElement("V").getString());
		WDAPIXmlClassic.xmlSuivant("V");
		assertTrue(WDAPIXmlClassic.xmlEnDehors("V").getBoolean());
		WDAPIXmlClassic.xmlTermine("V");
	}
}
