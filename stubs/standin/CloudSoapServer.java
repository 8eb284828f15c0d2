/*
 * Stand-in for the app's cloud database service "SOAP webservice API" (the real server is not
 * reachable here). A small HTTP SOAP endpoint on 127.0.0.1 that runs the SQL it receives on an
 * embedded H2 database:
 *   getselect(db, sql, colSeparator, nbRows, flag, firstRow) answers, as a string, an XML document
 *   whose root holds the rows one after the other as elements col0, col1, ... (firstRow rows skipped,
 *   at most nbRows rows when nbRows > 0);
 *   updselect(db, sql) runs the statement and answers "Success" or the database's error.
 * The db argument is not used: the stand-in has one database. stubs/hosts points the address of the
 * service description (res/raw/soap_webservice_api.wsdl) at this machine.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicInteger;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class CloudSoapServer implements Closeable {
  /** Port of the address in the app's service description. */
  public static final int PORT = 8089;
  public static final String PATH = "/SOAP_webservice_API";
  private static final String NS = "urn:SOAP_webservice_API";
  private static final AtomicInteger DATABASES = new AtomicInteger();

  /** The sample database of the start command: a user of each type and the app's parameters. */
  public static final String[] SAMPLE = {
    "CREATE TABLE pospers (npers VARCHAR(20) PRIMARY KEY, tel VARCHAR(30), nom1 VARCHAR(80))",
    "CREATE TABLE poscli (prefcli VARCHAR(20) PRIMARY KEY, gsm VARCHAR(30), nomcli VARCHAR(80),"
        + " nmatricule VARCHAR(30), prenom VARCHAR(80), datenaiss VARCHAR(8))",
    "CREATE TABLE tparamet (cnom VARCHAR(40) PRIMARY KEY, cvaleur VARCHAR(200))",
    "INSERT INTO pospers VALUES ('1', '05321234567', 'M#uge G#uler')",
    "INSERT INTO poscli VALUES ('C1', '05551112233', 'K#u#c#uk', 'M-100', 'G#ul', '19900215')",
    "INSERT INTO tparamet VALUES ('LANG', 'fr')",
  };

  private final HttpServer server;
  private final Connection db;

  /** Listens on 127.0.0.1:port (0: a free port) with a new database made by the given statements. */
  public CloudSoapServer(int port, String... initSql) throws IOException, SQLException {
    db = DriverManager.getConnection("jdbc:h2:mem:cloud" + DATABASES.incrementAndGet() + ";DB_CLOSE_DELAY=-1");
    try (Statement st = db.createStatement()) {
      for (String sql : initSql) {
        st.execute(sql);
      }
    }
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext(PATH, this::handle);
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  /** The service address, as the app's setting names it, for this server's port. */
  public String getUrl() {
    return "http://soap-api.example:" + getPort() + PATH;
  }

  private void handle(HttpExchange exchange) throws IOException {
    int status = 200;
    String body;
    try {
      byte[] request = exchange.getRequestBody().readAllBytes();
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      Element envelope = f.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
      Element operation = firstChild(firstChild(envelope, "Body"), null);
      String name = operation.getLocalName();
      String result;
      if (name.equals("getselect")) {
        result = select(text(operation, "sql"), number(operation, "nbRows"), number(operation, "firstRow"));
      } else if (name.equals("updselect")) {
        result = update(text(operation, "sql"));
      } else {
        throw new IllegalArgumentException("Unknown operation " + name);
      }
      body = "<" + name + "Response xmlns=\"" + NS + "\"><" + name + "Result>" + escape(result)
          + "</" + name + "Result></" + name + "Response>";
    } catch (Exception e) {
      status = 500;
      body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
          + "</faultstring></soap:Fault>";
    }
    byte[] answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
        + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
        + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
    exchange.sendResponseHeaders(status, answer.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(answer);
    }
  }

  private synchronized String select(String sql, int nbRows, int firstRow) throws SQLException {
    StringBuilder xml = new StringBuilder("<rows>");
    try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
      int columns = rs.getMetaData().getColumnCount();
      int row = 0;
      int kept = 0;
      while (rs.next() && (nbRows <= 0 || kept < nbRows)) {
        if (row++ < firstRow) {
          continue;
        }
        kept++;
        for (int c = 0; c < columns; c++) {
          String v = rs.getString(c + 1);
          xml.append("<col").append(c).append('>').append(escape(v == null ? "" : v))
              .append("</col").append(c).append('>');
        }
      }
    }
    return xml.append("</rows>").toString();
  }

  private synchronized String update(String sql) {
    try (Statement st = db.createStatement()) {
      st.executeUpdate(sql);
      return "Success";
    } catch (SQLException e) {
      return e.getMessage();
    }
  }

  /** The first child element of parent named name (any name when null). */
  private static Element firstChild(Element parent, String name) {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
        return (Element) n;
      }
    }
    throw new IllegalArgumentException("No element " + name + " in " + parent.getLocalName());
  }

  private static String text(Element parent, String name) {
    return firstChild(parent, name).getTextContent();
  }

  private static int number(Element parent, String name) {
    String v = text(parent, name).trim();
    return v.isEmpty() ? 0 : Integer.parseInt(v);
  }

  private static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  @Override
  public void close() {
    server.stop(0);
    try {
      db.close();
    } catch (SQLException e) {
      // already closed
    }
  }
}
