/*
 * Checks SqlRequestManager, which keeps named connections to a SQL web service and the named
 * requests opened on them. A test SOAP database server is started before each test, and one
 * project query with two parameters is registered. After each test, every connection is closed and
 * then the server is stopped. The newest connection becomes the current one, and
 * activateConnection switches by id. Names of requests and project queries are matched without
 * regard to case. Parameters are put into the SQL as quoted literals. Rows come back into
 * variables bound with setParameters, and the cursor moves when its methods are called.
 */
package fr.pcsoft.wdjava.database.hf.sqlexec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fendenex.celinipartners.wdgen.GWDPcelinipartners;
import fr.pcsoft.wdjava.api.WDAPISQL;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDDescRequeteWDR;
import fr.pcsoft.wdjava.database.hf.sqlexec.ws.SqlWsConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.SoapDbServer;

/** Named connections and queries over the SQL web service (stand-in server). */
@RunWith(RobolectricTestRunner.class)
public class SqlRequestManagerTest {
  private SoapDbServer server;

  @Before
  public void start() throws Exception {
    server = new SoapDbServer("CREATE TABLE client (id INT, nom VARCHAR(40))",
        "INSERT INTO client VALUES (1, 'Ada'), (2, 'Bob'), (3, 'O''Hara')");
    // The project instance must exist before ajouterRequeteWDR can register QRY_Client on it.
    GWDPcelinipartners.getInstance();
    AppContext.getInstance().getProjet().ajouterRequeteWDR(new WDDescRequeteWDR("QRY_Client",
        "SELECT id FROM client WHERE nom = {pNom#0} OR nom LIKE {pDebut#1}% ORDER BY id", "QRY_Client.WDR",
        new String[] {"client"}, new String[] {"client"}));
  }

  @After
  public void stop() {
    // Connections are closed before the server, so no open connection carries over into the next
    // test.
    SqlRequestManager.closeAll();
    server.close();
  }

  private SqlWsConnection connect(String base) {
    // Each call opens a new connection to the test server and registers it with the manager, which
    // makes it the current one.
    SqlWsConnection c = new SqlWsConnection("source", "user", "pwd", base, "H2", "", "");
    assertTrue(c.connect(server.getUrl()));
    SqlRequestManager.addConnection(c);
    return c;
  }

  @Test
  public void twoConnectionsNamedAndParameterisedQueries() {
    SqlWsConnection c1 = connect("base1");
    SqlWsConnection c2 = connect("base2");
    assertSame(c2, SqlRequestManager.getCurrentConnection(true));
    assertTrue(SqlRequestManager.activateConnection(c1.getConnectionId()));
    assertSame(c1, SqlRequestManager.getCurrentConnection(true));
    assertSame(c2, SqlRequestManager.getConnectionById(c2.getConnectionId()));

    assertTrue(SqlRequestManager.openRequest(c1, "REQ_Noms", "SELECT nom FROM client ORDER BY id"));
    WDChaineU nom = new WDChaineU();
    // The request was opened as "REQ_Noms" but is found as "req_noms", so request names are
    // matched without regard to case.
    SqlRequest noms = SqlRequestManager.getRequest("req_noms", true);
    noms.setParameters(nom);
    // As the assertion shows, this cursor call loads the first row into the bound variable.
    noms.isEmpty();
    assertEquals("Ada", nom.getString());

    assertTrue(SqlRequestManager.executeParameterizedRequest(c1, "QRY_Client", new WDChaineU("O'Hara"), new WDChaineU("B")));
    SqlRequest requete = SqlRequestManager.getRequest("qry_client", true);
    // Each value is put in as a quoted literal with its quote doubled, and the % after {pDebut#1}
    // stays outside the quotes, so the value becomes 'B%'.
    assertEquals("SELECT id FROM client WHERE nom = 'O''Hara' OR nom LIKE 'B%' ORDER BY id", requete.getSql());
    WDEntier4 id = new WDEntier4();
    requete.setParameters(id);
    requete.isEmpty();
    // Rows 2 (Bob, which matches LIKE 'B%') and 3 (O'Hara) match, so the first row gives id 2 and
    // the row count is 2; the next cursor call moves on to id 3.
    assertEquals(2, id.getInt());
    assertEquals(2, WDAPISQL.NbLig.getInt());
    requete.isExecuted();
    assertEquals(3, id.getInt());

    // Removal also ignores case, and afterwards getRequest with false returns null instead of
    // throwing.
    SqlRequestManager.removeRequest("QRY_CLIENT");
    assertNull(SqlRequestManager.getRequest("qry_client", false));
    SqlRequestManager.closeAll();
    assertFalse(c1.isConnected());
    assertFalse(c2.isConnected());
  }

  @Test
  public void unknownQueriesAndMissingParameters() {
    SqlWsConnection c = connect("base");
    try {
      SqlRequestManager.getRequest("nulle_part", true);
      fail();
    } catch (WDException e) {
      // requête inexistante
    }
    try {
      SqlRequestManager.executeParameterizedRequest(c, "QRY_Inconnue");
      fail();
    } catch (WDException e) {
      // requête du projet inexistante
    }
    // Un paramètre manquant reste dans le code SQL : le serveur refuse la requête et l'erreur SQL est mise à jour.
    assertFalse(SqlRequestManager.executeParameterizedRequest(c, "QRY_Client", new WDChaineU("Ada")));
    c.updateSystemVariables();
    assertFalse(WDAPISQL.Erreur.getString().isEmpty());
    // Id -1 matches no connection, so activation fails without throwing.
    assertFalse(SqlRequestManager.activateConnection(-1));
  }
}
