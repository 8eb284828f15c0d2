/*
 * Stand-in for the SOAP library's HttpTransportSE (ksoap2 family, not served by any registry here):
 * posts a SOAP envelope over HTTP(S) and reads the answer into the same envelope.
 */
package org.ksoap2.transport;

import android.util.Xml;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Turns the envelope into bytes, after the optional XML version tag, and keeps that text in
 * requestDump. It then posts the bytes through a ServiceConnection with SOAP 1.1 or 1.2 headers
 * and the caller's headers, and reads the whole answer into responseDump. It throws for a status
 * of 400 or more unless the answer is XML, parses the answer into the envelope, and disconnects in
 * a finally block.
 */
public class HttpTransportSE {
  private final String url;
  private final int timeout;
  private Proxy proxy;
  private String xmlVersionTag = "";
  /** The last request and answer, as text. */
  public String requestDump;
  public String responseDump;

  public HttpTransportSE(String url, int timeout) {
    this.url = url;
    this.timeout = timeout;
  }

  public String getUrl() {
    return url;
  }

  public void setXmlVersionTag(String tag) {
    xmlVersionTag = tag == null ? "" : tag;
  }

  /** The app's HTTP settings: the proxy to go through (null: none set). */
  public void setHttpConfig(Proxy proxy) {
    this.proxy = proxy;
  }

  protected ServiceConnection getServiceConnection() throws IOException {
    return new ServiceConnection(proxy, url, timeout);
  }

  /**
   * Posts envelope (SOAPAction soapAction, extra headers) and reads the answer into envelope.bodyIn.
   * Returns the answer's HTTP headers.
   */
  public List call(String soapAction, SoapEnvelope envelope, List headers)
      throws IOException, XmlPullParserException {
    ByteArrayOutputStream request = new ByteArrayOutputStream();
    request.write(xmlVersionTag.getBytes(StandardCharsets.UTF_8));
    XmlSerializer writer = Xml.newSerializer();
    writer.setOutput(request, "UTF-8");
    envelope.write(writer);
    writer.flush();
    byte[] body = request.toByteArray();
    requestDump = new String(body, StandardCharsets.UTF_8);

    ServiceConnection connection = getServiceConnection();
    connection.setRequestProperty("User-Agent", "ksoap2");
    if (envelope.version == SoapEnvelope.VER12) {
      connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8"
          + (soapAction == null ? "" : ";action=\"" + soapAction + "\""));
    } else {
      connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
      connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
    }
    connection.setRequestProperty("Connection", "close");
    connection.setRequestProperty("Content-Length", String.valueOf(body.length));
    if (headers != null) {
      for (Object o : headers) {
        HeaderProperty h = (HeaderProperty) o;
        connection.setRequestProperty(h.getKey(), h.getValue());
      }
    }
    connection.setRequestMethod("POST");
    try {
      try (OutputStream out = connection.openOutputStream()) {
        out.write(body);
      }
      int status = connection.getResponseCode();
      List<HeaderProperty> answerHeaders = connection.getResponseProperties();
      byte[] answer;
      try (InputStream in = connection.openInputStream()) {
        if (in == null) {
          throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        answer = in.readAllBytes();
      }
      responseDump = new String(answer, StandardCharsets.UTF_8);
      String type = connection.getContentType();
      if (status >= 400 && (type == null || !type.contains("xml"))) {
        throw new IOException("HTTP request failed, HTTP status: " + status);
      }
      XmlPullParser parser = Xml.newPullParser();
      parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
      parser.setInput(new ByteArrayInputStream(answer), null);
      envelope.parse(parser);
      return answerHeaders;
    } finally {
      connection.disconnect();
    }
  }
}
