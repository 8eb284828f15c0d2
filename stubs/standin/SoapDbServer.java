/*
 * Stand-in for the framework's SQL web service "WDSoapDB" (no server of it can be had here), used by
 * SqlWsConnection. A small HTTP SOAP endpoint on 127.0.0.1 over an embedded H2 database:
 *   GET  <address>/WDSoapDB.rawws?wsdl  the service description (document/literal);
 *   SQLExecWS(query: Connection, sql)   runs the SQL; a SELECT answers its rows;
 *   SQLExecWS2(query: Connection, sql, WDMemo*: c bytes, p position, s size, t type) runs the SQL where
 *     each {WDMemoBinaire('file')} (at p, s characters long) is the memo's bytes (text when t is 2);
 *   SQLListTableWS(request: Connection, Detailed, NoSysTable)  the tables, one a line;
 *   SQLColumnWS(request: Connection, TableName, Detailed)       the columns of a table, one a line;
 *   SQLColumnFormatWS(request: Connection)                      the column types the database knows.
 * A result holds Error (ErrorCode, ErrorMsg: empty when it worked), Description (a line a column:
 * title, N or T, type code; 4 for bytes) and DataSet (n, the row count, then r rows of c cells,
 * bytes in base64). The Connection's values are not used: the stand-in has one database.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class SoapDbServer implements Closeable {
  public static final String PATH = "/WDSOAPDB_WEB/WDSoapDB.rawws";
  private static final String NS = "urn:WDSoapDB";
  private static final AtomicInteger DATABASES = new AtomicInteger();
  private static final String CONNECTION = "<xsd:element name=\"Connection\"><xsd:complexType><xsd:sequence>"
      + str("Source") + str("DatabaseName") + str("User") + str("Password") + str("DatabaseType")
      + str("OLEDBProvider") + str("OptionalInformation") + "</xsd:sequence></xsd:complexType></xsd:element>";
  private static final String ERROR = "<xsd:element name=\"Error\"><xsd:complexType><xsd:sequence>"
      + str("ErrorCode") + str("ErrorMsg") + "</xsd:sequence></xsd:complexType></xsd:element>";
  private static final String DATA = str("Description") + "<xsd:element name=\"DataSet\"><xsd:complexType><xsd:sequence>"
      + str("n") + "<xsd:element name=\"r\" minOccurs=\"0\" maxOccurs=\"unbounded\"><xsd:complexType><xsd:sequence>"
      + "<xsd:element name=\"c\" type=\"xsd:string\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>"
      + "</xsd:sequence></xsd:complexType></xsd:element></xsd:sequence></xsd:complexType></xsd:element>";
  private static final String MEMO = "<xsd:element name=\"WDMemo\" minOccurs=\"0\" maxOccurs=\"unbounded\"><xsd:complexType>"
      + "<xsd:sequence><xsd:element name=\"c\" type=\"xsd:base64Binary\"/>" + str("p") + str("s") + str("t")
      + "</xsd:sequence></xsd:complexType></xsd:element>";
  /** Operation, its parameter and the parameter's elements after Connection, the result's elements. */
  private static final String[][] OPERATIONS = {
    {"SQLExecWS", "query", str("sql"), DATA},
    {"SQLExecWS2", "query", str("sql") + MEMO, DATA},
    {"SQLListTableWS", "request", str("Detailed") + str("NoSysTable"), str("list")},
    {"SQLColumnWS", "request", str("TableName") + str("Detailed"), str("Columns")},
    {"SQLColumnFormatWS", "request", "", str("Format")},
  };

  private final HttpServer server;
  private final Connection db;

  /** Listens on a free port of 127.0.0.1 with a new database made by the given statements. */
  public SoapDbServer(String... initSql) throws IOException, SQLException {
    db = DriverManager.getConnection("jdbc:h2:mem:soapdb" + DATABASES.incrementAndGet() + ";DB_CLOSE_DELAY=-1");
    try (Statement st = db.createStatement()) {
      for (String sql : initSql) {
        st.execute(sql);
      }
    }
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext(PATH, this::handle);
    server.start();
  }

  /** The address a connection is given: the web server (the service's folder is added to it). */
  public String getUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  private static String str(String name) {
    return "<xsd:element name=\"" + name + "\" type=\"xsd:string\"/>";
  }

  private String wsdl() {
    StringBuilder types = new StringBuilder();
    StringBuilder messages = new StringBuilder();
    StringBuilder ports = new StringBuilder();
    StringBuilder bindings = new StringBuilder();
    for (String[] op : OPERATIONS) {
      String n = op[0];
      types.append("<xsd:element name=\"").append(n).append("\"><xsd:complexType><xsd:sequence><xsd:element name=\"")
          .append(op[1]).append("\"><xsd:complexType><xsd:sequence>").append(CONNECTION).append(op[2])
          .append("</xsd:sequence></xsd:complexType></xsd:element></xsd:sequence></xsd:complexType></xsd:element>")
          .append("<xsd:element name=\"").append(n).append("Response\"><xsd:complexType><xsd:sequence><xsd:element name=\"")
          .append(n).append("Result\"><xsd:complexType><xsd:sequence>").append(ERROR).append(op[3])
          .append("</xsd:sequence></xsd:complexType></xsd:element></xsd:sequence></xsd:complexType></xsd:element>");
      messages.append("<message name=\"").append(n).append("In\"><part name=\"parameters\" element=\"tns:").append(n)
          .append("\"/></message><message name=\"").append(n).append("Out\"><part name=\"parameters\" element=\"tns:")
          .append(n).append("Response\"/></message>");
      ports.append("<operation name=\"").append(n).append("\"><input message=\"tns:").append(n)
          .append("In\"/><output message=\"tns:").append(n).append("Out\"/></operation>");
      bindings.append("<operation name=\"").append(n).append("\"><soap:operation soapAction=\"").append(NS).append('/')
          .append(n).append("\" style=\"document\"/><input><soap:body use=\"literal\"/></input>")
          .append("<output><soap:body use=\"literal\"/></output></operation>");
    }
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\""
        + " xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
        + " xmlns:tns=\"" + NS + "\" targetNamespace=\"" + NS + "\" name=\"WDSoapDB\"><types><xsd:schema targetNamespace=\""
        + NS + "\" elementFormDefault=\"qualified\">" + types + "</xsd:schema></types>" + messages
        + "<portType name=\"WDSoapDBSoap\">" + ports + "</portType><binding name=\"WDSoapDBSoap\" type=\"tns:WDSoapDBSoap\">"
        + "<soap:binding transport=\"http://schemas.xmlsoap.org/soap/http\" style=\"document\"/>" + bindings
        + "</binding><service name=\"WDSoapDB\"><port name=\"WDSoapDBSoap\" binding=\"tns:WDSoapDBSoap\"><soap:address location=\""
        + getUrl() + PATH + "\"/></port></service></definitions>";
  }

  private void handle(HttpExchange exchange) throws IOException {
    int status = 200;
    String answer;
    if (exchange.getRequestMethod().equals("GET")) {
      answer = wsdl();
    } else {
      String body;
      try {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element envelope = f.newDocumentBuilder().parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()))
            .getDocumentElement();
        Element operation = children(children(envelope, "Body").get(0), null).get(0);
        String name = operation.getLocalName();
        Element param = children(operation, null).get(0);
        String result;
        try {
          result = "<Error><ErrorCode></ErrorCode><ErrorMsg></ErrorMsg></Error>" + run(name, param);
        } catch (SQLException e) {
          result = "<Error><ErrorCode>" + e.getErrorCode() + "</ErrorCode><ErrorMsg>" + escape(e.getMessage())
              + "</ErrorMsg></Error>";
        }
        body = "<" + name + "Response xmlns=\"" + NS + "\"><" + name + "Result>" + result + "</" + name + "Result></"
            + name + "Response>";
      } catch (Exception e) {
        status = 500;
        body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
            + "</faultstring></soap:Fault>";
      }
      answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
          + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }
    byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private synchronized String run(String operation, Element param) throws SQLException {
    switch (operation) {
      case "SQLExecWS":
        return exec(text(param, "sql"), new ArrayList<Element>());
      case "SQLExecWS2":
        return exec(text(param, "sql"), children(param, "WDMemo"));
      case "SQLListTableWS":
        return "<list>" + escape(names(db.getMetaData().getTables(null, "PUBLIC", "%", new String[] {"TABLE"}), "TABLE_NAME"))
            + "</list>";
      case "SQLColumnWS":
        return "<Columns>" + escape(names(db.getMetaData().getColumns(null, "PUBLIC", text(param, "TableName").toUpperCase(), "%"),
            "COLUMN_NAME")) + "</Columns>";
      case "SQLColumnFormatWS":
        return "<Format>" + escape(names(db.getMetaData().getTypeInfo(), "TYPE_NAME")) + "</Format>";
      default:
        throw new IllegalArgumentException("Unknown operation " + operation);
    }
  }

  /** Runs the SQL, each memo (from the last) put in place of its tag as a parameter. */
  private String exec(String sql, List<Element> memos) throws SQLException {
    List<Object> values = new ArrayList<Object>();
    for (int i = memos.size() - 1; i >= 0; i--) {
      Element m = memos.get(i);
      int p = Integer.parseInt(text(m, "p"));
      byte[] bytes = Base64.getMimeDecoder().decode(text(m, "c"));
      sql = sql.substring(0, p) + "?" + sql.substring(p + Integer.parseInt(text(m, "s")));
      values.add(0, text(m, "t").equals("2") ? new String(bytes, StandardCharsets.UTF_8) : bytes);
    }
    try (PreparedStatement st = db.prepareStatement(sql)) {
      for (int i = 0; i < values.size(); i++) {
        st.setObject(i + 1, values.get(i));
      }
      if (!st.execute()) {
        return "<Description></Description><DataSet><n>0</n></DataSet>";
      }
      ResultSet rs = st.getResultSet();
      ResultSetMetaData md = rs.getMetaData();
      StringBuilder desc = new StringBuilder();
      boolean[] binary = new boolean[md.getColumnCount() + 1];
      for (int c = 1; c <= md.getColumnCount(); c++) {
        int t = md.getColumnType(c);
        boolean bytes = t == Types.BLOB || t == Types.BINARY || t == Types.VARBINARY || t == Types.LONGVARBINARY;
        binary[c] = bytes;
        boolean number = t == Types.INTEGER || t == Types.BIGINT || t == Types.SMALLINT || t == Types.DECIMAL
            || t == Types.NUMERIC || t == Types.DOUBLE || t == Types.REAL;
        desc.append(c > 1 ? "\r\n" : "").append(md.getColumnLabel(c)).append('\t').append(number ? "N" : "T").append('\t')
            .append(bytes ? 4 : number ? 2 : 1);
      }
      StringBuilder rows = new StringBuilder();
      int n = 0;
      while (rs.next()) {
        n++;
        rows.append("<r>");
        for (int c = 1; c <= md.getColumnCount(); c++) {
          String s = rs.getString(c);
          s = s == null ? "" : binary[c] ? Base64.getEncoder().encodeToString(rs.getBytes(c)) : s;
          rows.append("<c>").append(escape(s)).append("</c>");
        }
        rows.append("</r>");
      }
      return "<Description>" + escape(desc.toString()) + "</Description><DataSet><n>" + n + "</n>" + rows + "</DataSet>";
    }
  }

  private static String names(ResultSet rs, String column) throws SQLException {
    StringBuilder s = new StringBuilder();
    try (ResultSet r = rs) {
      while (r.next()) {
        s.append(s.length() > 0 ? "\r\n" : "").append(r.getString(column));
      }
    }
    return s.toString();
  }

  /** The child elements of parent named name (all when null). */
  private static List<Element> children(Element parent, String name) {
    List<Element> list = new ArrayList<Element>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
        list.add((Element) n);
      }
    }
    return list;
  }

  private static String text(Element parent, String name) {
    List<Element> l = children(parent, name);
    return l.isEmpty() ? "" : l.get(0).getTextContent();
  }

  private static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r", "&#13;");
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
