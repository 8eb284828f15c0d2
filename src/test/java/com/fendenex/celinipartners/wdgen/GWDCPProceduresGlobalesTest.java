package com.fendenex.celinipartners.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fr.pcsoft.wdjava.api.WDAPIVM_Commun;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;

/** Procédures de texte de l'application, recherche d'une procédure par son nom, erreurs de génération. */
@RunWith(RobolectricTestRunner.class)
public class GWDCPProceduresGlobalesTest
{
	private static String texte(WDObjet o)
	{
		return o.getString();
	}

	@Test
	public void changeaccentRetireLesAccents()
	{
		assertEquals("eleve a Noel", texte(GWDCPProceduresGlobales.fWD_changeaccent(new WDChaineU("élève à Noël"))));
	}

	@Test
	public void controleAlphaGardeLettresChiffresEspacePlus()
	{
		assertEquals("Ca va 123+", texte(GWDCPProceduresGlobales.fWD_controleAlpha(new WDChaineU("Ça va? 12-3+"))));
	}

	@Test
	public void convTurcEtConvUtf8SontReciproques()
	{
		String s = "Şişli Çarşı Ğ ı İ öğüç Ü";
		WDObjet code = GWDCPProceduresGlobales.fWD_convTurc(new WDChaineU(s));
		assertEquals("#Si#sli #Car#s#i #G #i #I #o#g#u#c #U", texte(code));
		assertEquals(s, texte(GWDCPProceduresGlobales.fWD_convUtf8(code)));
	}

	@Test
	public void codeEscDonneLesOctetsDeLaCommande()
	{
		assertEquals("\u001b@", texte(GWDCPProceduresGlobales.fWD_codeEsc(new WDChaineU("ESC"), new WDChaineU("INITIALIZE"))));
		assertEquals("\u001b!\u0010", texte(GWDCPProceduresGlobales.fWD_codeEsc(new WDChaineU("ESC"), new WDChaineU("LARGE_ON"))));
		assertEquals("\u001b\u001d\u0001\u001bp\u00002\u00f9", texte(GWDCPProceduresGlobales.fWD_codeEsc(new WDChaineU("ESC"), new WDChaineU("DRAWER_ON"))));
		assertEquals("", texte(GWDCPProceduresGlobales.fWD_codeEsc(new WDChaineU("ESC"), new WDChaineU("INCONNUE"))));
		assertEquals("", texte(GWDCPProceduresGlobales.fWD_codeEsc(new WDChaineU("LASER"), new WDChaineU("INITIALIZE"))));
	}

	@Test
	public void procedureTrouveeParSonNom()
	{
		GWDPcelinipartners.getInstance();
		WDCallback callback = WDCallback.fromName("ProcéduresGlobales.GèreNotifications", -1, null, 1);
		assertEquals("fWD_gereNotifications", callback.getName());
		WDCallback controle = WDCallback.fromName("ControleAlpha", 1, null, 1);
		assertEquals("ab", controle.execute(new WDChaineU("a-b")).getString());
	}

	@Test
	public void erreurDeGenerationRapporteeSansArreter()
	{
		assertTrue(GWDCPProceduresGlobales.fWD_changeAnsi(new WDChaineU("x")).isVoid());
		assertTrue(WDAPIVM_Commun.erreurInfo(1).getString().contains("'p_selreq' is unknown"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("'p_selreq' is unknown"));
		GWDCPProceduresGlobales.fWD_loginUser(new WDChaineU("u"), new WDChaineU("p"));
		assertTrue(WDAPIVM_Commun.erreurInfo(1).getString().contains("LoginUser"));
		GWDCPCOL_DB.fWD_initDB();
		assertTrue(WDAPIVM_Commun.erreurInfo(1).getString().contains("'rdv' is unknown"));
	}
}
