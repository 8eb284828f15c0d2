/*
 * Exercises SocketManager, which holds sockets in a registry keyed by name. It covers TCP client
 * and listening sockets with their accepted connections, the four read modes and UDP packets. It
 * also covers client sockets opened to CashDrawerHost, either synchronously or with a callback
 * procedure, and Bluetooth client and server wrappers. Each test adds the names it uses to names,
 * so closeAll can close whatever is still registered after the test, whether it passed or failed.
 */
package fr.pcsoft.wdjava.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.application.ProceduresDeTest;
import fr.pcsoft.wdjava.core.types.WDBuffer;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.CashDrawerHost;

@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {
  /**
   * End marker given to setMode for every socket; the end-marker test splits reads on it in modes
   * 2 and 0.
   */
  private static final byte[] EOF = "<EOF>".getBytes(StandardCharsets.US_ASCII);

  private final List<String> names = new ArrayList<>();

  @After
  public void closeAll() throws Exception {
    // Only names still registered are closed, since a test may have closed its socket already or
    // failed before registering it.
    for (String name : names) {
      if (SocketManager.isSocketRegistered(name)) {
        SocketManager.closeSocket(name);
      }
    }
  }

  static int freePort() throws IOException {
    // Binding port 0 lets the system pick a free port; the socket closes on return, leaving the
    // number for the test to bind.
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    }
  }

  static WDBuffer data(String s) {
    // ISO-8859-1 maps each character to one byte and back, so text(data(s)) returns s unchanged.
    return new WDBuffer(s.getBytes(StandardCharsets.ISO_8859_1));
  }

  static String text(byte[] b) {
    // Passes null through so tests can assert that a read returned nothing.
    return b == null ? null : new String(b, StandardCharsets.ISO_8859_1);
  }

  /** Opens "cli" to a listening socket "srv" and returns the name of the accepted connection. */
  private String connect() throws Exception {
    int port = freePort();
    // Names are recorded before each open, so a failed open still leaves them for closeAll.
    names.add("srv");
    assertTrue(SocketManager.createListenSocket("srv", "127.0.0.1", port, false));
    names.add("cli");
    assertTrue(SocketManager.openSocket("cli", 0, port, "127.0.0.1", 2000));
    // The listening socket reports data once a client is waiting, so the accept that follows does
    // not block.
    assertTrue(SocketManager.waitForData("srv", 2000));
    String peer = SocketManager.acceptConnection("srv");
    names.add(peer);
    // Info 1 is the remote address and info 2 the remote port, which here is the listening port.
    assertEquals("127.0.0.1", SocketManager.getSocketInfo("cli", 1));
    assertEquals(String.valueOf(port), SocketManager.getSocketInfo("cli", 2));
    return peer;
  }

  private static void mode(int mode, String... sockets) {
    for (String s : sockets) {
      SocketManager.setMode(s, mode, EOF);
    }
  }

  @Test
  public void tcpClientAndAcceptedConnectionExchangeInEachMode() throws Exception {
    String peer = connect();
    // Modes 0 to 3 are set on both ends before each round trip, so every mode is checked in both
    // directions.
    for (int mode = 0; mode <= 3; mode++) {
      mode(mode, "cli", peer);
      assertTrue(SocketManager.sendObject("cli", data("ping " + mode)));
      assertEquals("ping " + mode, text(SocketManager.readBytes(peer, true, 0, 100)));
      assertTrue(SocketManager.sendObject(peer, data("pong " + mode)));
      assertEquals("pong " + mode, text(SocketManager.readBytes("cli", true, 0, 100)));
    }
    SocketManager.closeSocket("cli");
    // Closing also removes the name from the registry.
    assertFalse(SocketManager.isSocketRegistered("cli"));
  }

  @Test
  public void acceptTakesEachWaitingClientWithoutWaitingForData() throws Exception {
    int port = freePort();
    names.add("srv");
    // Both clients connect before any accept, and accept then takes them in connection order
    // without a prior waitForData.
    SocketManager.createListenSocket("srv", "127.0.0.1", port, false);
    for (String cli : new String[] {"c1", "c2"}) {
      names.add(cli);
      SocketManager.openSocket(cli, 0, port, "127.0.0.1", 2000);
    }
    for (String cli : new String[] {"c1", "c2"}) {
      String peer = SocketManager.acceptConnection("srv");
      names.add(peer);
      mode(3, cli, peer);
      SocketManager.sendObject(peer, data("to " + cli));
      assertEquals("to " + cli, text(SocketManager.readBytes(cli, true, 0, 100)));
    }
    // With both clients taken, a third accept throws SocketOperationException instead of blocking.
    try {
      SocketManager.acceptConnection("srv");
      fail();
    } catch (SocketOperationException e) {
      // no client waiting
    }
  }

  @Test
  public void endMarkerModeReadsUpToTheMarkerAndKeepsTheRest() throws Exception {
    String peer = connect();
    // The sender writes raw bytes in mode 3 while the receiver splits on the marker in mode 2.
    mode(3, "cli");
    mode(2, peer);
    // "<EO" and the lone "<" are only partial markers, so they stay in the data. The first read
    // gives "a<EOb", and what follows the first marker is kept for the second read, "x<".
    SocketManager.sendObject("cli", data("a<EOb<EOF>x<<EOF>"));
    assertEquals("a<EOb", text(SocketManager.readBytes(peer, true, 0, 0)));
    assertEquals("x<", text(SocketManager.readBytes(peer, true, 0, 0)));
    // strict mode: what follows the marker in the same read is dropped with a warning
    mode(0, peer);
    SocketManager.sendObject("cli", data("one<EOF>two<EOF>"));
    assertEquals("one", text(SocketManager.readBytes(peer, true, 0, 0)));
  }

  @Test
  public void lengthModeReadsOneMessageAtATime() throws Exception {
    String peer = connect();
    // No mode is set, so both ends keep their default, and the two sends are still read back as
    // two separate messages.
    SocketManager.sendObject("cli", data("12345"));
    SocketManager.sendObject("cli", data("ab"));
    assertEquals("12345", text(SocketManager.readBytes(peer, true, 0, 0)));
    assertEquals("ab", text(SocketManager.readBytes(peer, true, 0, 0)));
  }

  @Test
  public void readTimesOutWithNull() throws Exception {
    connect();
    mode(3, "cli");
    // Nothing was sent to cli, so the read gives up and returns null.
    assertNull(SocketManager.readBytes("cli", false, 200, 10));
  }

  @Test
  public void refusedConnectionAndUnknownSocket() throws Exception {
    names.add("cli");
    try {
      // Nothing listens on a port just released by freePort, so the connection is refused and the
      // name is not left registered.
      SocketManager.openSocket("cli", 0, freePort(), "127.0.0.1", 2000);
      fail();
    } catch (SocketOperationException e) {
      assertFalse(SocketManager.isSocketRegistered("cli"));
    }
    try {
      // Reading from a name that was never registered throws.
      SocketManager.readBytes("nope", true, 0, 10);
      fail();
    } catch (RuntimeException e) {
      // unknown socket name
    }
  }

  @Test
  public void udpSocketsExchangePackets() throws Exception {
    int p1 = freePort();
    int p2 = freePort();
    names.add("u1");
    names.add("u2");
    SocketManager.createListenSocket("u1", "127.0.0.1", p1, true);
    SocketManager.createListenSocket("u2", "127.0.0.1", p2, true);
    // writePacket sends a datagram from u1 to u2's port.
    SocketManager.writePacket("u1", "hello".getBytes(StandardCharsets.US_ASCII), "127.0.0.1", p2);
    assertArrayEquals("hello".getBytes(StandardCharsets.US_ASCII), SocketManager.readBytes("u2", false, 2000, 0));
    // After the read, info 2 on u2 gives the sender's port, p1.
    assertEquals(String.valueOf(p1), SocketManager.getSocketInfo("u2", 2));
  }

  @Test
  public void jniClientSocketConnectsThroughTheNativeReplacement() throws Exception {
    // The host is started on port 0, and the port it actually listens on is read back with
    // getPort.
    try (CashDrawerHost host = new CashDrawerHost(0)) {
      names.add("jni");
      assertTrue(SocketManager.openClientSocket("jni", 0, "127.0.0.1", host.getPort(), "", "", 2000));
      SocketManager.setMode("jni", 3, EOF);
      assertTrue(SocketManager.sendObject("jni", data("PING\r\n")));
      assertEquals("ACK PING\r\n", text(SocketManager.readBytes("jni", true, 0, 100)));
    }
  }

  @Test
  public void asyncJniSocketCallsItsProcedureWithTheResult() throws Exception {
    ProceduresDeTest.declarer();
    try (CashDrawerHost host = new CashDrawerHost(0)) {
      names.add("async");
      // openSocketAsync reports its outcome by calling the procedure; the test waits for that
      // call, expects 0 as its first argument and finds the name registered.
      SocketManager.openSocketAsync("async", 0, new WDProcedure("Tests.rappel1"), "127.0.0.1", host.getPort(), "", "");
      ProceduresDeTest.attendre(1);
      assertEquals(0, ProceduresDeTest.appels.get(0)[0].getInt());
      assertTrue(SocketManager.isSocketRegistered("async"));
    }
  }

  @Test
  public void bluetoothStreamsOpenThroughBluetoothManagerAndRegister() throws Exception {
    BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
    // The adapter is enabled before either wrapper is built.
    shadowOf(adapter).setEnabled(true);

    names.add("bt");
    BluetoothConnection client = new BluetoothConnection("00:11:22:33:44:55", "bt", 1000);
    // The wrapper is built directly and then registered, whereas the TCP tests let SocketManager
    // open the socket itself.
    SocketManager.registerSocket("bt", client);
    mode(3, "bt");
    SocketManager.sendObject("bt", data("hi"));
    // The private socket field gives access to the shadow whose output sink shows the bytes that
    // sendObject wrote.
    BluetoothSocket clientSocket = ReflectionHelpers.getField(client, "socket");
    byte[] sent = new byte[2];
    shadowOf(clientSocket).getOutputStreamSink().read(sent);
    assertEquals("hi", text(sent));

    names.add("btsrv");
    BluetoothServerSocketWrapper server = new BluetoothServerSocketWrapper("btsrv", "00001101-0000-1000-8000-00805F9B34FB");
    SocketManager.registerSocket("btsrv", server);
    BluetoothServerSocket serverSocket = ReflectionHelpers.getField(server, "serverSocket");
    // deviceConnected simulates a remote device connecting to the server socket; bytes fed to that
    // device's input stream are then read through the server's name.
    BluetoothSocket remote = shadowOf(serverSocket).deviceConnected(adapter.getRemoteDevice("66:55:44:33:22:11"));
    shadowOf(remote).getInputStreamFeeder().write("yo".getBytes(StandardCharsets.US_ASCII));
    mode(3, "btsrv");
    assertEquals("yo", text(SocketManager.readBytes("btsrv", true, 0, 10)));
    // Info 1 on the server is the address of the connected remote device.
    assertEquals("66:55:44:33:22:11", SocketManager.getSocketInfo("btsrv", 1));
  }
}
