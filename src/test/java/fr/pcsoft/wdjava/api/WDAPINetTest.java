/*
 * Checks network helpers: internet connectivity follows Robolectric's active network info, and
 * name resolution returns an address string or an empty string.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import fr.pcsoft.wdjava.core.types.WDChaine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WDAPINetTest {

  @Test
  public void internetConnecteFollowsTheActiveNetwork() {
    assertTrue(WDAPINet.internetConnecte().getBoolean());
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // Clearing the active network info makes internetConnecte report false.
    shadowOf(cm).setActiveNetworkInfo(null);
    assertFalse(WDAPINet.internetConnecte().getBoolean());
  }

  @Test
  public void netAdresseIPResolvesThroughTheHostsSetting() {
    assertEquals("127.0.0.1", WDAPINet.netAdresseIP(new WDChaine("soap-api.example")).getString());
    assertEquals("", WDAPINet.netAdresseIP(new WDChaine("unknown-host.invalid")).getString());
  }
}
