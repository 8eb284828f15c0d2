/*
 * Runs the app's cloud procedures against a local CloudSoapServer. The server holds its SAMPLE SQL
 * plus a two-column table t. start publishes the server URL under the system property
 * "ws.adresse." followed by the web service name, and stop clears that property. stop also closes
 * the server, deletes the profile file and closes every open window. The tests cover a SELECT into
 * a memory zone, reading and writing a parameter, the internet check, and LitProfil filling
 * fen_main from the user's cloud row.
 */
package com.fendenex.celinipartners.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import fr.pcsoft.wdjava.api.WDAPIFichier_Commun;
import fr.pcsoft.wdjava.api.WDAPIMem;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import standin.CloudSoapServer;

/** The app's cloud procedures against the stand-in of its SOAP service. */
@RunWith(RobolectricTestRunner.class)
public class ProceduresCloudTest {
  /**
   * Used to build the same property key in start and stop, so the key set before a test is the one
   * removed after it.
   */
  private static final String WS = "SOAP webservice API";
  private CloudSoapServer server;

  @Before
  public void start() throws Exception {
    List<String> sql = new ArrayList<>(Arrays.asList(CloudSoapServer.SAMPLE));
    // The row 'K#u#c#uk' is stored in the '#' form, and the select test expects it back as Küçük.
    // Sorting by a puts it before 'z'.
    sql.addAll(Arrays.asList("CREATE TABLE t (a VARCHAR(20), b VARCHAR(20))",
        "INSERT INTO t VALUES ('K#u#c#uk', 'x')", "INSERT INTO t VALUES ('z', 'y')"));
    server = new CloudSoapServer(0, sql.toArray(new String[0]));
    System.setProperty("ws.adresse." + WS, server.getUrl());
  }

  @After
  public void stop() {
    System.clearProperty("ws.adresse." + WS);
    server.close();
    new File(WDAPIFichier_Commun.fRepEnCours().getString(), "cnpartners.ffg").delete();
    for (WDFenetre fenetre; (fenetre = WDFenetre.getFenetreEnCours()) != null; ) {
      fenetre.fermer();
    }
  }

  @Test
  public void selectCloudFillsTheMemoryZoneOneLinePerRow() {
    WDAPIMem.memCree("ZM");
    // The query selects two columns and 2 is passed with it. The first entry of the zone is the
    // first row, with a tab after each value.
    GWDCPProceduresGlobales.fWD_uTSelectCloud(new WDChaineU("ZM"), new WDChaineU("SELECT a, b FROM t ORDER BY a"), new WDEntier4(2));
    assertEquals("Küçük\tx\t", WDAPIMem.memPremier("ZM").getString());
    WDAPIMem.memSupprimeTout("ZM");
  }

  @Test
  public void paramCloudIsReadAndWritten() {
    assertEquals("fr", GWDCPProceduresGlobales.fWD_uTLecParamCloud(new WDChaineU("LANG")).getString());
    // An unknown parameter reads as empty text. The value written contains an apostrophe, so the
    // round trip also checks quoting.
    assertEquals("", GWDCPProceduresGlobales.fWD_uTLecParamCloud(new WDChaineU("NONE")).getString());
    GWDCPProceduresGlobales.fWD_uTEcrParamCloud(new WDChaineU("LANG"), new WDChaineU("it's"));
    assertEquals("it's", GWDCPProceduresGlobales.fWD_uTLecParamCloud(new WDChaineU("LANG")).getString());
  }

  @Test
  public void checkInternetFollowsTheNetwork() {
    assertTrue(GWDCPProceduresGlobales.fWD_checkinternet().getBoolean());
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network, checkinternet returns false and shows a toast.
    shadowOf(cm).setActiveNetworkInfo(null);
    assertFalse(GWDCPProceduresGlobales.fWD_checkinternet().getBoolean());
    assertNotNull(ShadowToast.getTextOfLatestToast());
  }

  /** Reads the profile file written by the login, then fen_main's fields from the user's cloud row. */
  private static GWDFfen_main litProfil(String profil) throws Exception {
    File f = new File(WDAPIFichier_Commun.fRepEnCours().getString(), "cnpartners.ffg");
    // Written as one ISO-8859-1 line ending in CRLF, replacing any earlier profile.
    Files.write(f.toPath(), (profil + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
    GWDCPProceduresGlobales.fWD_litProfil();
    return GWDPcelinipartners.getInstance().getfen_main();
  }

  @Test
  public void litProfilFillsFenMainForBothUserTypes() throws Exception {
    // fen_main must be open before LitProfil can fill its fields. The launcher is built, the
    // looper idled, then fen_main's activity is built from the launcher's next started intent.
    Activity lanceur = Robolectric.buildActivity(GWDPcelinipartners.WDLanceur.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    Robolectric.buildActivity(GWDFfen_main.WDActiviteFenetre.class, shadowOf(lanceur).getNextStartedActivity()).setup();
    shadowOf(Looper.getMainLooper()).idle();

    // Type 1: the displayed name "Müge Güler" comes from the cloud row, not from "Muge" in the
    // file.
    GWDFfen_main fenMain = litProfil("1|Muge|05321234567|1|clouddb|0");
    assertEquals("Müge Güler", fenMain.mWD_Saisie1.getString());
    assertEquals("05321234567", fenMain.mWD_Saisie3.getString());
    assertEquals("Bienvenue Müge Güler", fenMain.mWD_lib_user.getString());

    // Type 2 with id C1 fills other fields, Saisie2 and Saisie7, from that user's row.
    fenMain = litProfil("C1|Gul|05551112233|2|clouddb|0");
    assertEquals("Gül", fenMain.mWD_Saisie1.getString());
    assertEquals("Küçük", fenMain.mWD_Saisie2.getString());
    assertEquals("M-100", fenMain.mWD_Saisie7.getString());
    assertEquals("Bienvenue Gül", fenMain.mWD_lib_user.getString());
  }
}
