/*
 * Runs SQL through one SqlWsConnection to a test SOAP database server that is started, seeded and
 * connected before each test. Requests are created on the connection and executed. Their rows are
 * read into variables bound with setParameters, and each cursor call moves to a row and updates
 * the SQL system variables. The tests also cover binary data sent by file, the listing of tables
 * and columns, and error states: bad SQL, a server that does not answer, and an unknown service
 * operation.
 */
package fr.pcsoft.wdjava.database.hf.sqlexec.ws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.pcsoft.wdjava.api.WDAPISQL;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.hf.sqlexec.SqlRequest;
import fr.pcsoft.wdjava.ws.WDWSClient;
import fr.pcsoft.wdjava.ws.wsdl.Wsdl;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.SoapDbServer;

/** A remote database through the SQL web service (stand-in server). */
@RunWith(RobolectricTestRunner.class)
public class SqlWsConnectionTest {
  private SoapDbServer server;
  private SqlWsConnection connexion;

  @Before
  public void start() throws Exception {
    server = new SoapDbServer("CREATE TABLE client (id INT, nom VARCHAR(40), photo BLOB)",
        "INSERT INTO client VALUES (1, 'Ada', NULL), (2, 'Bob', NULL), (3, 'Cy', NULL)");
    connexion = new SqlWsConnection("source", "user", "pwd", "base", "H2", "", "");
    assertTrue(connexion.connect(server.getUrl().substring("http://".length())));
  }

  @After
  public void stop() {
    connexion.close();
    server.close();
  }

  /**
   * Creates and executes a request and fails the test at once if execution fails.
   */
  private SqlRequest run(String sql) {
    SqlRequest r = connexion.createRequest("REQ", sql);
    assertTrue(connexion.execute(r));
    return r;
  }

  @Test
  public void selectWalkedWithTheCursor() {
    SqlRequest r = run("SELECT id, nom FROM client ORDER BY id");
    WDEntier4 id = new WDEntier4();
    WDChaineU nom = new WDChaineU();
    r.setParameters(id, nom);
    // As the assertions show, each cursor call moves to a row: isEmpty to the first (1, Ada),
    // isExecuted to the next (Bob), hasResult back to the first and isOpen to the last (3).
    r.isEmpty();
    assertEquals(1, id.getInt());
    assertEquals("Ada", nom.getString());
    r.isExecuted();
    assertEquals("Bob", nom.getString());
    r.hasResult();
    assertEquals("Ada", nom.getString());
    r.isOpen();
    assertEquals(3, id.getInt());
    assertEquals(3, WDAPISQL.EnCours.getInt());
    // isNull(1) steps back one row from the last, to Bob, and the out-of-range flag stays false.
    r.isNull(1);
    assertEquals("Bob", nom.getString());
    assertFalse(WDAPISQL.EnDehors.getBoolean());
    r.isOpen();
    // From the last row, isExecuted moves past the end, and that sets EnDehors.
    r.isExecuted();
    assertTrue(WDAPISQL.EnDehors.getBoolean());
    assertEquals(2, WDAPISQL.NbCol.getInt());
    // Column names come back in upper case, separated by CRLF.
    assertEquals("ID\r\nNOM", r.getValueAsString(false));
  }

  @Test
  public void binaryMemoReachesTheDatabaseAndTablesAreListed() throws Exception {
    File fichier = File.createTempFile("photo", ".bin");
    byte[] octets = {0, 1, 2, (byte) 0xFF, 'x'};
    Files.write(fichier.toPath(), octets);
    // The {WDMemoBinaire('path')} placeholder makes the file's bytes the column value. The bytes
    // include 0 and 0xFF, so the test checks that they come back unchanged.
    run("INSERT INTO client VALUES (4, 'Dan', {WDMemoBinaire('" + fichier.getPath() + "')})");
    SqlRequest r = run("SELECT photo FROM client WHERE id = 4");
    WDBuffer photo = new WDBuffer();
    r.setParameters(photo);
    r.isEmpty();
    assertArrayEquals(octets, photo.getDonneeBinaire());

    // Table and column names also come back in upper case, with column names separated by CRLF.
    assertEquals("CLIENT", connexion.listTables(false, true));
    assertEquals("ID\r\nNOM\r\nPHOTO", connexion.getColumns("client", false));
  }

  @Test
  public void badSqlSetsTheErrorState() {
    SqlRequest r = connexion.createRequest("REQ", "SELECT * FROM nulle_part");
    assertFalse(connexion.execute(r));
    connexion.updateSystemVariables();
    assertFalse(WDAPISQL.Erreur.getString().isEmpty());
    // The engine's message names the missing table in upper case, and Base holds the database name
    // of the connection.
    assertTrue(WDAPISQL.MesErreur.getString().contains("NULLE_PART"));
    assertEquals("base", WDAPISQL.Base.getString());
  }

  @Test
  public void serverNotAnsweringAndUnknownOperation() {
    SqlWsConnection muette = new SqlWsConnection("source", "user", "pwd", "base", "H2", "", "");
    // Nothing answers on port 1, so connect returns false and the error code is 76005.
    assertFalse(muette.connect("127.0.0.1:1"));
    muette.updateSystemVariables();
    assertEquals("76005", WDAPISQL.Erreur.getString());
    try {
      // Calling an operation the WSDL does not describe throws an exception whose message names
      // that operation.
      new WDWSClient(Wsdl.load(server.getUrl() + "/WDSOAPDB_WEB/WDSoapDB.rawws?wsdl"), "WDSoapDB").invoquerMethode("Nulle");
      fail();
    } catch (WDException e) {
      assertTrue(e.getMessage().contains("Nulle"));
    }
  }
}
