/*
 * Stand-in for the framework's native library, which the framework reaches through WDJNIHelper by
 * module and function number. The library cannot be had: the functions called are done here in
 * Java, worked out from their callers (SocketManager, JniConnection).
 * Module 10, sockets: 263 open, 482 connect, 483 connect through a proxy (sync or async; the
 * callback gets 0 when connected, 1 when not), 78 write, 79 read, 80 close, 87 transmission mode.
 * The sockets are the framework's own TcpConnection, kept here by name.
 * Module 8, the functions of WDAPIDiversSTD: done in FonctionsDiverses.
 */
package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.socket.TcpConnection;
import fr.pcsoft.wdjava.thread.ThreadUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WDJNIHelper {
  private static final int MODULE_SOCKET = 10;

  private static final Map<String, TcpConnection> sockets = new ConcurrentHashMap<>();

  private WDJNIHelper() {}

  private static void check(int module, int function, int... known) throws WDJNIException {
    if (module == MODULE_SOCKET) {
      for (int f : known) {
        if (f == function) {
          return;
        }
      }
    }
    throw new WDJNIException("Fonction native " + module + "/" + function + " non disponible");
  }

  private static TcpConnection socket(String name) throws WDJNIException {
    TcpConnection c = sockets.get(name);
    if (c == null) {
      throw new WDJNIException("Socket " + name + " inexistante");
    }
    return c;
  }

  /** Connects (directly, or through a SOCKS proxy when one is named) and keeps the socket. */
  private static boolean connect(String name, String server, int port, String proxyName, String proxyPort, int timeout) {
    Proxy proxy = Proxy.NO_PROXY;
    if (proxyName != null && !proxyName.isEmpty()) {
      proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(proxyName, Integer.parseInt(proxyPort.trim())));
    }
    Socket s = new Socket(proxy);
    try {
      s.connect(new InetSocketAddress(server, port), Math.max(0, timeout));
    } catch (IOException e) {
      try {
        s.close();
      } catch (IOException e2) {
      }
      return false;
    }
    sockets.put(name, new TcpConnection(s));
    return true;
  }

  private static void connectAsync(final String name, final WDCallback callback, final String server, final int port, final String proxyName, final String proxyPort) {
    new Thread(() -> {
      final int result = connect(name, server, port, proxyName, proxyPort, 0) ? 0 : 1;
      ThreadUtils.getMainHandler().post(() -> callback.execute(new WDEntier4(result)));
    }, "socket-" + name).start();
  }

  public static boolean callOpenSocket(int module, int function, String name, int port, String server, int type, int timeout) throws WDJNIException {
    check(module, function, 263);
    return connect(name, server, port, null, null, timeout);
  }

  public static boolean callConnectSocket(int module, int function, String name, String server, int port, String proxyName, String proxyPort, int timeout) throws WDJNIException {
    check(module, function, 482);
    return connect(name, server, port, proxyName, proxyPort, timeout);
  }

  public static boolean callConnectSocketWithMode(int module, int function, String name, String server, int port, String proxyName, String proxyPort, int type, int timeout) throws WDJNIException {
    check(module, function, 483);
    return connect(name, server, port, proxyName, proxyPort, timeout);
  }

  public static void callConnectSocketAsync(int module, int function, String name, WDCallback callback, String server, int port, String proxyName, String proxyPort) throws WDJNIException {
    check(module, function, 482);
    connectAsync(name, callback, server, port, proxyName, proxyPort);
  }

  public static void callConnectSocketAsyncWithMode(int module, int function, String name, WDCallback callback, String server, int port, String proxyName, String proxyPort, int type) throws WDJNIException {
    check(module, function, 483);
    connectAsync(name, callback, server, port, proxyName, proxyPort);
  }

  /** Close (80). */
  public static void c7(int module, int function, String name) throws WDJNIException {
    check(module, function, 80);
    TcpConnection c = sockets.remove(name);
    if (c != null) {
      try {
        c.close();
      } catch (IOException e) {
        throw new WDJNIException(e.getMessage());
      }
    }
  }

  /** Write binary data (78). */
  public static boolean b3(int module, int function, String name, byte[] data) throws WDJNIException {
    check(module, function, 78);
    try {
      return socket(name).send(new WDBuffer(data));
    } catch (IOException e) {
      throw new WDJNIException(e.getMessage());
    }
  }

  /** Write a string (78), in UTF-8. */
  public static boolean P2(int module, int function, String name, String data) throws WDJNIException {
    return b3(module, function, name, data.getBytes(StandardCharsets.UTF_8));
  }

  /** Read (79) in the socket's transmission mode; null when nothing came in time. */
  public static byte[] r3(int module, int function, String name, boolean blocking, int timeout, int maxLength) throws WDJNIException {
    check(module, function, 79);
    try {
      return socket(name).receive(blocking ? 0 : timeout, maxLength);
    } catch (SocketTimeoutException e) {
      return null;
    } catch (IOException e) {
      throw new WDJNIException(e.getMessage());
    }
  }

  /** Write to an address and port (78): a connected stream socket writes the data as it is. */
  public static void c3(int module, int function, String name, byte[] data, String address, int port) throws WDJNIException {
    check(module, function, 78);
    try {
      socket(name).getOutputStream().write(data);
    } catch (IOException e) {
      throw new WDJNIException(e.getMessage());
    }
  }

  /** Transmission mode and end marker (87). */
  public static void L2(int module, int function, String name, int mode, byte[] terminator) throws WDJNIException {
    check(module, function, 87);
    socket(name).setMode(mode, terminator);
  }

  private static void checkDivers(int module, int function, int... known) throws WDJNIException {
    for (int f : known) {
      if (module == FonctionsDiverses.MODULE && f == function) {
        return;
      }
    }
    throw new WDJNIException("Fonction native " + module + "/" + function + " non disponible");
  }

  /** Continents (531) or countries (529). */
  public static long[] callLongArray(int module, int function) throws WDJNIException {
    checkDivers(module, function, 529, 531);
    return function == 531 ? FonctionsDiverses.listeContinents() : FonctionsDiverses.listePays(null);
  }

  /** Countries of a continent (529). */
  public static long[] callLongArrayLong(int module, int function, long continent) throws WDJNIException {
    checkDivers(module, function, 529);
    return FonctionsDiverses.listePays(FonctionsDiverses.code(continent));
  }

  /** Countries of a continent given by name or code (529). */
  public static long[] callLongArrayString(int module, int function, String continent) throws WDJNIException {
    checkDivers(module, function, 529);
    return FonctionsDiverses.listePays(continent);
  }

  /** Country (530) or continent (532) of the device. */
  public static long callLong(int module, int function) throws WDJNIException {
    return callLongString(module, function, null);
  }

  /** Country (530) or continent (532) by name or code. */
  public static long callLongString(int module, int function, String value) throws WDJNIException {
    checkDivers(module, function, 530, 532);
    return function == 530 ? FonctionsDiverses.paysCourant(value) : FonctionsDiverses.continent(value);
  }

  /** Windows version (235: none on Android) or last day of this year (536). */
  public static String callString(int module, int function) throws WDJNIException {
    checkDivers(module, function, 235, 536);
    return function == 235 ? "" : FonctionsDiverses.dernierJourDeLAnnee(java.time.LocalDate.now().getYear());
  }

  /** Phonetic key (77), content type (533), last day of a year (536), Luhn key and check (544, 545), Chinese financial numerals (491). */
  public static String callStringString(int module, int function, String value) throws WDJNIException {
    checkDivers(module, function, 77, 491, 533, 536, 544, 545);
    switch (function) {
      case 77: return FonctionsDiverses.phonetique(value);
      case 491: return FonctionsDiverses.ecritureFinanciereChinoise(value);
      case 533: return FonctionsDiverses.contentType(value);
      case 536: return FonctionsDiverses.dernierJourDeLAnnee(value);
      case 544: return FonctionsDiverses.luhnCalcule(value);
      default: return FonctionsDiverses.luhnVerifie(value) ? "1" : "0";
    }
  }

  /** Last day of a year (536). */
  public static String callStringInt(int module, int function, int year) throws WDJNIException {
    checkDivers(module, function, 536);
    return FonctionsDiverses.dernierJourDeLAnnee(year);
  }

  /** Real to date-time (494). */
  public static String callStringDoubleBoolean(int module, int function, double value, boolean frenchSeparator) throws WDJNIException {
    checkDivers(module, function, 494);
    return FonctionsDiverses.reelVersDateHeure(value);
  }

  /** Date-time to real (495). */
  public static double callDoubleStringBoolean(int module, int function, String value, boolean frenchSeparator) throws WDJNIException {
    checkDivers(module, function, 495);
    return FonctionsDiverses.dateHeureVersReel(value);
  }

  /** SIREN (566) and INSEE (567) checks. */
  public static boolean callBooleanString(int module, int function, String value) throws WDJNIException {
    checkDivers(module, function, 566, 567);
    return function == 566 ? FonctionsDiverses.sirenValide(value) : FonctionsDiverses.inseeValide(value);
  }

  /** Applies a diff (395). */
  public static byte[] callBytesBytesBytes(int module, int function, byte[] text, byte[] diff) throws WDJNIException {
    checkDivers(module, function, 395);
    return FonctionsDiverses.diffApplique(text, diff);
  }

  /** Creates a diff (394); the context lines and minimum match length do not change this diff's form. */
  public static byte[] callBytesBytesBytesIntInt(int module, int function, byte[] before, byte[] after, int contextLines, int matchMinimum) throws WDJNIException {
    checkDivers(module, function, 394);
    return FonctionsDiverses.diffCree(before, after);
  }
}
