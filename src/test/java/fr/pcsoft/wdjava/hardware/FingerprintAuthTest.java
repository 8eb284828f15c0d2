/*
 * Drives the fingerprint authentication dialog through Robolectric's fingerprint shadow and checks
 * the result code that the procedure "Tests.rappel2" receives as its first argument. The codes are
 * 0 for a recognised finger, 3 from the neutral button shown after a failed finger, 1 from the
 * negative button and 2 when there is no sensor. authentifier prepares a sensor with one enrolled
 * fingerprint, starts authentication and returns the visible dialog. Each test then acts through
 * the shadow or the dialog buttons. Each test registers procedures with
 * ProceduresDeTest.declarer() and calls attendre(n) before reading the n-th recorded call in
 * appels.
 */
package fr.pcsoft.wdjava.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.application.ProceduresDeTest;
import fr.pcsoft.wdjava.voix.reconnaissance.VoiceRecognitionTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class FingerprintAuthTest {

  private static ShadowFingerprintManager capteur() {
    // Returns the Robolectric shadow behind the application's FingerprintManager, through which
    // the tests set the hardware state and trigger authentication results.
    return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
  }

  /** Le dialogue d'authentification sur la fenêtre en cours, avec un capteur et une empreinte enregistrée */
  private static AlertDialog authentifier() {
    // A detected sensor and one enrolled fingerprint are set before authenticate, so the dialog
    // path is taken instead of the code 2 path of the last test.
    capteur().setIsHardwareDetected(true);
    capteur().setDefaultFingerprints(1);
    FingerprintAuth.getInstance().authenticate(new WDProcedure("Tests.rappel2"), "Posez votre doigt", "Code");
    AlertDialog dialogue = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialogue.isShowing());
    return dialogue;
  }

  @Test
  public void theDialogShowsAndARecognisedFingerGivesCode0() throws Exception {
    // A window is started first because the dialog is shown on the current window.
    VoiceRecognitionTest.demarrer();
    ProceduresDeTest.declarer();
    AlertDialog dialogue = authentifier();
    capteur().authenticationSucceeds();
    ProceduresDeTest.attendre(1);
    assertEquals(0, ProceduresDeTest.appels.get(0)[0].getInt());
    assertFalse(dialogue.isShowing());
  }

  @Test
  public void aFailedFingerShowsTheNeutralButtonThatGivesCode3AndCancelGivesCode1() throws Exception {
    VoiceRecognitionTest.demarrer();
    ProceduresDeTest.declarer();
    AlertDialog dialogue = authentifier();
    Button neutre = dialogue.getButton(DialogInterface.BUTTON_NEUTRAL);
    // The neutral button starts hidden and becomes visible only after the failed finger below.
    assertEquals(View.GONE, neutre.getVisibility());
    capteur().authenticationFails();
    assertEquals(View.VISIBLE, neutre.getVisibility());
    neutre.performClick();
    ProceduresDeTest.attendre(1);
    assertEquals(3, ProceduresDeTest.appels.get(0)[0].getInt());
    assertFalse(dialogue.isShowing());

    // A second authentication on the same instance; its cancel result is the second recorded call,
    // hence attendre(2) and index 1.
    authentifier().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    ProceduresDeTest.attendre(2);
    assertEquals(1, ProceduresDeTest.appels.get(1)[0].getInt());
  }

  @Test
  public void withoutASensorTheProcedureGetsCode2() throws Exception {
    // No sensor is declared here, and exactly one call is recorded, carrying code 2.
    ProceduresDeTest.declarer();
    FingerprintAuth.getInstance().authenticate(new WDProcedure("Tests.rappel2"), "Posez votre doigt", "Code");
    ProceduresDeTest.attendre(1);
    assertEquals(1, ProceduresDeTest.appels.size());
    assertEquals(2, ProceduresDeTest.appels.get(0)[0].getInt());
  }
}
