/*
 * Drives the socket functions against a local CashDrawerHost. The first test opens a named
 * connection, sends a command line and reads the reply. The second checks that a refused
 * connection raises the error flag without registering the name. The name given to socketConnecte
 * is the key that every later call uses.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineA;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CashDrawerHost;

@RunWith(RobolectricTestRunner.class)
public class WDAPISocketTest {

  @Test
  public void cashDrawerExchangeByHostName() throws Exception {
    // try-with-resources stops the host even when an assertion fails, and the connection uses the
    // port the host reports.
    try (CashDrawerHost host = new CashDrawerHost(0)) {
      assertFalse(WDAPISocket.socketExiste("CASHNSAFE").getBoolean());
      assertTrue(WDAPISocket.socketConnecte("CASHNSAFE", host.getPort(), "cashnsafe-host.example").getBoolean());
      assertTrue(WDAPISocket.socketExiste("CASHNSAFE").getBoolean());
      WDAPISocket.socketChangeModeTransmission("CASHNSAFE", 3);
      assertTrue(WDAPISocket.socketEcrit("CASHNSAFE", new WDChaineA("OPEN\r\n")).getBoolean());
      byte[] reponse = WDAPISocket.socketLit("CASHNSAFE").getDonneeBinaire();
      // ISO-8859-1 maps each byte to one char, so this compares the reply byte for byte, CR LF
      // included.
      assertEquals("ACK OPEN\r\n", new String(reponse, StandardCharsets.ISO_8859_1));
      WDAPISocket.socketFerme("CASHNSAFE");
      assertFalse(WDAPISocket.socketExiste("CASHNSAFE").getBoolean());
    }
  }

  @Test
  public void refusedConnectionIsANonFatalError() throws Exception {
    int port;
    // Binding port 0 and closing the socket at once leaves a port that nothing listens on, so the
    // connect below is refused.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    // The flag is cleared first so that the true read afterwards can only come from the failed
    // connect.
    WDObjet.ErreurDetectee.setValeur(false);
    assertFalse(WDAPISocket.socketConnecte("CASHNSAFE", port, "127.0.0.1").getBoolean());
    assertTrue(WDObjet.ErreurDetectee.getBoolean());
    assertFalse(WDAPISocket.socketExiste("CASHNSAFE").getBoolean());
  }
}
