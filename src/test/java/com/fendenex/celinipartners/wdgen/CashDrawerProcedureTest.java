/*
 * Calls the global procedure fWD_int_cashnsafe with and without a CashDrawerHost listening on its
 * port. With the host up, the procedure sends the line and shows the host's answer in a dialog.
 * With the CASHNSAFE socket already open, or with no host, it shows nothing. In the first and last
 * cases no socket of that name is left afterwards.
 */
package com.fendenex.celinipartners.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import fr.pcsoft.wdjava.api.WDAPISocket;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.types.WDChaineU;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.CashDrawerHost;

@RunWith(RobolectricTestRunner.class)
public class CashDrawerProcedureTest {

  @Before
  public void onScreen() {
    AppContext.getInstance(); // follows the activities from their start
    // Each test starts with a running activity.
    Robolectric.buildActivity(Activity.class).setup();
  }

  private static String dialog() {
    // Dialogs are posted to the main looper, so it is idled first. The latest alert dialog's
    // message is returned, or null when no dialog was shown.
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    return dialog == null ? null : shadowOf(dialog).getMessage().toString();
  }

  @Test
  public void openSendsTheLineAndShowsTheAnswer() throws Exception {
    // try-with-resources closes the host when the test ends, which frees the port for the next
    // test.
    try (CashDrawerHost host = new CashDrawerHost(CashDrawerHost.PORT)) {
      GWDCPProceduresGlobales.fWD_int_cashnsafe(new WDChaineU("OPEN"));
      assertTrue(dialog(), dialog().contains("ACK OPEN"));
      assertFalse(WDAPISocket.socketExiste("CASHNSAFE").getBoolean());
    }
  }

  @Test
  public void withTheSocketAlreadyOpenNothingHappens() throws Exception {
    try (CashDrawerHost host = new CashDrawerHost(CashDrawerHost.PORT)) {
      // The socket is opened under the same name the procedure uses, so the procedure finds that
      // name taken.
      assertTrue(WDAPISocket.socketConnecte("CASHNSAFE", CashDrawerHost.PORT, "127.0.0.1").getBoolean());
      GWDCPProceduresGlobales.fWD_int_cashnsafe(new WDChaineU("OPEN"));
      assertNull(dialog());
      WDAPISocket.socketFerme("CASHNSAFE");
    }
  }

  @Test
  public void withoutTheHostTheConnectionFailsSilently() {
    GWDCPProceduresGlobales.fWD_int_cashnsafe(new WDChaineU("OPEN"));
    assertNull(dialog());
    assertFalse(WDAPISocket.socketExiste("CASHNSAFE").getBoolean());
  }
}
