/*
 * Stand-in for the cash-drawer host "cashnsafe-host.example" (TCP port 9999) that the app's
 * int_cashnsafe procedure talks to. The real device is not rebuilt: this server, on 127.0.0.1,
 * answers each CRLF-ended line it receives with "ACK " followed by that line and CRLF.
 * stubs/hosts points the host name at this machine (-Djdk.net.hosts.file=stubs/hosts).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class CashDrawerHost implements Closeable {
  /** Port of the cash-drawer host that the app connects to. */
  public static final int PORT = 9999;

  private final ServerSocket server;

  /** Listens on 127.0.0.1:port (0: a free port) and serves each client in its own thread. */
  public CashDrawerHost(int port) throws IOException {
    server = new ServerSocket();
    server.setReuseAddress(true);
    server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    Thread t = new Thread(this::acceptLoop, "cash-drawer-host");
    t.setDaemon(true);
    t.start();
  }

  public int getPort() {
    return server.getLocalPort();
  }

  private void acceptLoop() {
    while (!server.isClosed()) {
      try {
        Socket client = server.accept();
        Thread t = new Thread(() -> serve(client), "cash-drawer-client");
        t.setDaemon(true);
        t.start();
      } catch (IOException e) {
        // closed
      }
    }
  }

  private static void serve(Socket client) {
    try (Socket s = client) {
      InputStream in = s.getInputStream();
      OutputStream out = s.getOutputStream();
      ByteArrayOutputStream line = new ByteArrayOutputStream();
      int previous = -1;
      int b;
      while ((b = in.read()) >= 0) {
        if (previous == '\r' && b == '\n') {
          byte[] bytes = line.toByteArray();
          String text = new String(bytes, 0, bytes.length - 1, StandardCharsets.ISO_8859_1);
          out.write(("ACK " + text + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
          out.flush();
          line.reset();
          previous = -1;
        } else {
          line.write(b);
          previous = b;
        }
      }
    } catch (IOException e) {
      // client gone
    }
  }

  @Override
  public void close() throws IOException {
    server.close();
  }
}
