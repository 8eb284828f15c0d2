/*
 * Tests library functions of WdlAndroid once both generated projects have been loaded. The
 * functions are a two-factor key, its otpauth link and its code check, postal and phone masks
 * chosen by country, and the geographic zone of a coordinate. The zone lookup runs against a local
 * geocoding server, whose URL reaches the code through a system property. Codes to check are
 * computed independently by totp, so the verification is not tested against itself.
 */
package fr.pcsoft.wdjava.wdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fendenex.celinipartners.wdgen.GWDPcelinipartners;
import fr.pcsoft.wdandroid_wdl.wdgen.GWDPWDAndroid_WDL;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.geo.GeocodingException;
import java.nio.charset.StandardCharsets;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.GeocodingServer;

@RunWith(RobolectricTestRunner.class)
public class WdlAndroidTest {
  @Before
  public void loadTheLibrary() {
    // Each test runs after both generated project instances have been obtained.
    GWDPcelinipartners.getInstance();
    GWDPWDAndroid_WDL.getInstance();
  }

  /** Code of a base32 secret at a 30 s step, computed here as an authenticator app does (RFC 6238). */
  private static String totp(String base32, long step) throws Exception {
    String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
    // Each base32 character carries 5 bits, so the 32-character secret gives 160 bits, a 20-byte
    // key; any bits left under 8 at the end are dropped.
    byte[] key = new byte[base32.length() * 5 / 8];
    int buffer = 0, bits = 0, n = 0;
    for (char c : base32.toCharArray()) {
      buffer = (buffer << 5) | alphabet.indexOf(c);
      bits += 5;
      if (bits >= 8) {
        // Once 8 or more bits are pending, the top 8 of them form the next byte; bits above these
        // remain in buffer but the cast discards them.
        key[n++] = (byte) (buffer >> (bits - 8));
        bits -= 8;
      }
    }
    Mac mac = Mac.getInstance("HmacSHA1");
    mac.init(new SecretKeySpec(key, "HmacSHA1"));
    // The HMAC message is the step counter as 8 big-endian bytes.
    byte[] h = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(step).array());
    // The low 4 bits of the last byte pick an offset from 0 to 15, so reading offset + 3 stays
    // within SHA-1's 20-byte output.
    int o = h[h.length - 1] & 0xF;
    int code = ((h[o] & 0x7F) << 24) | ((h[o + 1] & 0xFF) << 16) | ((h[o + 2] & 0xFF) << 8) | (h[o + 3] & 0xFF);
    // The 31-bit value is cut to six digits and zero-padded, e.g. 1234 becomes "001234".
    return String.format("%06d", code % 1000000);
  }

  @Test
  public void twoFactorKeyLinkAndCode() throws Exception {
    WdlAndroid wdl = WdlAndroid.getInstance();
    WDObjet key = wdl.generateDoubleAuthKey("");
    String secret = new String(key.getDonneeBinaire(), StandardCharsets.UTF_8);
    assertEquals(32, secret.length());
    String link = wdl.generateDoubleAuthLink(new WDChaine("ada"), new WDChaine(secret), new WDChaine("Celini")).getString();
    assertEquals("otpauth://totp/Celini:ada?secret=" + secret + "&issuer=Celini", link);

    // Current 30-second window; the code from 10 steps earlier, 5 minutes back, must be refused
    // while the current one is accepted.
    long step = System.currentTimeMillis() / 30000;
    int now = Integer.parseInt(totp(secret, step));
    int old = Integer.parseInt(totp(secret, step - 10));
    assertTrue(wdl.verifyDoubleAuthCode(now, new WDChaine(secret)).getBoolean());
    assertFalse(wdl.verifyDoubleAuthCode(old, new WDChaine(secret)).getBoolean());
  }

  @Test
  public void postalCodeAndPhoneMasksOfACountry() {
    WdlAndroid wdl = WdlAndroid.getInstance();
    // Masks are looked up by country name or by two- or three-letter code; as the expected values
    // show, mode 0 gives the national phone form and mode 1 the international one with its +33
    // prefix.
    assertEquals("99999", wdl.getPostalCodeMask("France", 1).getString());
    assertEquals("09 99 99 99 99", wdl.getPhoneMask("FR", 0).getString());
    assertEquals("+33 9 99 99 99 99", wdl.getPhoneMask("FRA", 1).getString());
    try {
      wdl.getPostalCodeMask("Atlantide", 1);
      fail("an unknown country is an error");
    } catch (RuntimeException e) {
      // erreur signalée
    }
  }

  @Test
  public void geoZoneFromTheGeocodingServer() throws Exception {
    // Port 0 lets the server take any free port; try-with-resources closes it, and finally removes
    // the property so it cannot leak into other tests.
    try (GeocodingServer server = new GeocodingServer(0)) {
      System.setProperty("wdl.geocoding.url", server.getUrl());
      assertEquals("France", WdlAndroid.getInstance().recoverGeoZone("48.85,2.35").getString());
      try {
        WdlAndroid.getInstance().recoverGeoZone("0,-160");
        fail("no zone in the middle of the ocean");
      } catch (GeocodingException e) {
        // A point with no zone raises GeocodingException, and its message carries the queried
        // coordinates.
        assertTrue(e.getMessage().contains("0,-160"));
      }
    } finally {
      System.clearProperty("wdl.geocoding.url");
    }
  }
}
