/*
 * Calls the getselect and updselect operations of the app's SOAP service through WDWSManager. The
 * calls go to a local SOAP server seeded with a two-row table, whose URL replaces the service
 * address through a system property named after the service. The tests show how rows come back as
 * XML elements, how paging arguments select rows, and how an SQL error either comes back as answer
 * text or is thrown.
 */
package fr.pcsoft.wdjava.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.CloudSoapServer;

/** The app's cloud service called through its shipped description, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WDWSClientJNITest {
  /**
   * The service name serves as the property key suffix and as both arguments of getClientWS.
   */
  private static final String WS = "SOAP webservice API";
  private CloudSoapServer server;

  @Before
  public void start() throws Exception {
    // One row holds XML special characters and another a NULL, to test escaping and empty columns.
    server = new CloudSoapServer(0, "CREATE TABLE t (a VARCHAR(10), b VARCHAR(10))",
        "INSERT INTO t VALUES ('x1', 'y<1>')", "INSERT INTO t VALUES ('x2', NULL)");
    System.setProperty("ws.adresse." + WS, server.getUrl());
  }

  @After
  public void stop() {
    System.clearProperty("ws.adresse." + WS);
    server.close();
  }

  private static WDObjet select(String sql, int nbRows, int firstRow) {
    // Arguments are positional and follow the operation's parts; the row count is the fourth and
    // the first row the sixth.
    return WDWSManager.getClientWS(WS, WS).invoquerMethode("getselect", new WDObjet[] {new WDChaine("db"),
        new WDChaine(sql), new WDEntier4(2), new WDEntier4(nbRows), new WDBooleen(false), new WDEntier4(firstRow)});
  }

  private static String update(String sql) {
    return WDWSManager.getClientWS(WS, WS).invoquerMethode("updselect", new WDChaine("db"), new WDChaine(sql)).getString();
  }

  @Test
  public void getselectAnswersTheRowsAsColumnElements() {
    // A row count and first row of 0 return every row; the NULL comes back as an empty col1, and <
    // > are escaped.
    assertEquals("<rows><col0>x1</col0><col1>y&lt;1&gt;</col1><col0>x2</col0><col1></col1></rows>",
        select("SELECT a, b FROM t ORDER BY a", 0, 0).getString());
    // Row count 1 from first row 1 skips x1 and returns only x2, so rows are numbered from 0.
    assertEquals("<rows><col0>x2</col0><col1></col1></rows>", select("SELECT a, b FROM t ORDER BY a", 1, 1).getString());
  }

  @Test
  public void updselectRunsTheStatementOrAnswersTheError() {
    // The doubled quote is SQL's escape for a single quote; a successful update answers "Success".
    assertEquals("Success", update("UPDATE t SET b = 'it''s' WHERE a = 'x2'"));
    assertEquals("<rows><col0>it's</col0></rows>", select("SELECT b FROM t WHERE a = 'x2'", 0, 0).getString());
    // A failing update answers the database's error text instead of throwing; the table name
    // appears upper-cased.
    assertTrue(update("UPDATE nowhere SET b = 1").contains("NOWHERE"));
  }

  @Test
  public void aServerFaultRaisesItsMessage() {
    try {
      // For getselect the same kind of error comes back as a fault, which is raised as
      // WDException.
      select("SELECT * FROM nowhere", 0, 0);
      fail();
    } catch (WDException e) {
      assertTrue(e.getMessage().contains("NOWHERE"));
    }
  }
}
