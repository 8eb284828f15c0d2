/*
 * Stand-in for the geocoding server behind the WDL's geoRecupereZone (no such server can be had
 * here). A small HTTP server on 127.0.0.1: GET /zone?latlng=LAT,LNG answers the name of the country
 * whose box (table below) holds the position, the smallest box first; 404 when none does, 400 for
 * a position that is not one.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class GeocodingServer implements Closeable {
  /** Country, south, west, north, east (degrees), smallest first. */
  private static final Object[][] ZONES = {
    {"Belgique", 49.5, 2.5, 51.5, 6.4},
    {"Suisse", 45.8, 5.9, 47.8, 10.5},
    {"France", 42.3, -4.8, 51.1, 8.2},
    {"Allemagne", 47.3, 5.9, 55.1, 15.0},
    {"Italie", 36.6, 6.6, 47.1, 18.5},
    {"Espagne", 36.0, -9.3, 43.8, 3.3},
    {"Turquie", 35.8, 26.0, 42.1, 44.8},
  };

  private final HttpServer server;

  public GeocodingServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/zone", this::zone);
    server.start();
  }

  /** Address to give as the setting wdl.geocoding.url */
  public String getUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  private void zone(HttpExchange ex) throws IOException {
    String query = ex.getRequestURI().getRawQuery();
    String latLng = "";
    for (String param : query == null ? new String[0] : query.split("&")) {
      if (param.startsWith("latlng=")) {
        latLng = URLDecoder.decode(param.substring(7), StandardCharsets.UTF_8);
      }
    }
    String[] parts = latLng.split(",");
    int code = 404;
    String answer = "Aucune zone pour " + latLng;
    try {
      double lat = Double.parseDouble(parts[0].trim());
      double lng = Double.parseDouble(parts[1].trim());
      for (Object[] z : ZONES) {
        if (lat >= (double) z[1] && lng >= (double) z[2] && lat <= (double) z[3] && lng <= (double) z[4]) {
          code = 200;
          answer = (String) z[0];
          break;
        }
      }
    } catch (RuntimeException e) {
      code = 400;
      answer = "Position invalide : " + latLng;
    }
    byte[] body = answer.getBytes(StandardCharsets.UTF_8);
    ex.sendResponseHeaders(code, body.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(body);
    }
  }

  @Override
  public void close() {
    server.stop(0);
  }
}
