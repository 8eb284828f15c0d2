/*
 * Stand-in for the SOAP library's ServiceConnection (ksoap2 family, not served by any registry here):
 * one HTTP(S) connection to the service, over HttpURLConnection.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.ksoap2.HeaderProperty;

/**
 * Wraps one HttpURLConnection, opened through the proxy when one is given, with caching off, input
 * and output on, and one timeout for both connecting and reading. The SSL settings apply only to
 * HTTPS connections, and the answer's body comes from the error stream at a status of 400 or more.
 */
public class ServiceConnection {
  private final HttpURLConnection connection;

  public ServiceConnection(Proxy proxy, String url, int timeout) throws IOException {
    URL u = new URL(url);
    connection = (HttpURLConnection) (proxy == null ? u.openConnection() : u.openConnection(proxy));
    connection.setUseCaches(false);
    connection.setDoOutput(true);
    connection.setDoInput(true);
    connection.setConnectTimeout(timeout);
    connection.setReadTimeout(timeout);
  }

  public void setSSLSocketFactory(SSLSocketFactory factory) {
    if (connection instanceof HttpsURLConnection) {
      ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
    }
  }

  public void setHostnameVerifier(HostnameVerifier verifier) {
    if (connection instanceof HttpsURLConnection) {
      ((HttpsURLConnection) connection).setHostnameVerifier(verifier);
    }
  }

  public void setRequestProperty(String key, String value) {
    connection.setRequestProperty(key, value);
  }

  public void setRequestMethod(String method) throws IOException {
    connection.setRequestMethod(method);
  }

  public OutputStream openOutputStream() throws IOException {
    return connection.getOutputStream();
  }

  public int getResponseCode() throws IOException {
    return connection.getResponseCode();
  }

  /** The answer's body: its error stream when the status is 400 or more. */
  public InputStream openInputStream() throws IOException {
    return connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
  }

  public String getContentType() {
    return connection.getContentType();
  }

  public List<HeaderProperty> getResponseProperties() {
    List<HeaderProperty> list = new ArrayList<HeaderProperty>();
    for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
      for (String v : e.getValue()) {
        list.add(new HeaderProperty(e.getKey(), v));
      }
    }
    return list;
  }

  public void disconnect() {
    connection.disconnect();
  }
}
