/*
 * Checks BiometricAuth through Robolectric's biometric prompt. The prompt opens on the AppCompat
 * activity of the current window, and each outcome reaches the procedure as a code: 0 for success,
 * 1 for a failure such as lockout or a missing AppCompat activity, 2 for no hardware, 3 for
 * cancellation. A single failed try leaves the prompt open and calls nothing.
 */
package fr.pcsoft.wdjava.hardware;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;

import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.application.ProceduresDeTest;
import fr.pcsoft.wdjava.voix.reconnaissance.VoiceRecognitionTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;

@RunWith(RobolectricTestRunner.class)
public class BiometricAuthTest {

  /** L'invite biométrique ouverte sur l'activité AppCompat de la fenêtre en cours */
  private static BiometricPrompt authentifier() {
    // The prompt is built on the main looper, so the looper must run before the current prompt
    // exists.
    BiometricAuth.authenticate(new WDProcedure("Tests.rappel2"), "Identifiez-vous", "Annuler");
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowBiometricPrompt.getCurrentPrompt();
  }

  @Test
  public void thePromptShowsAndSuccessFailureCancelAndNoHardwareReachTheProcedureWithTheirCodes() throws Exception {
    // Starts the main window, so that an AppCompat activity is current for the prompt.
    VoiceRecognitionTest.demarrer();
    ProceduresDeTest.declarer();
    assertEquals("Identifiez-vous", authentifier().getSubtitle().toString());
    ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    ProceduresDeTest.attendre(1);
    assertEquals(0, ProceduresDeTest.appels.get(0)[0].getInt());

    // un essai manqué laisse l'invite ouverte ; le blocage qui suit est un échec
    authentifier();
    ShadowBiometricPrompt.failCurrentSessionOnce();
    shadowOf(Looper.getMainLooper()).idle();
    // The failed try only records a failure in the prompt, so the procedure has still been called
    // just once.
    assertEquals(1, ProceduresDeTest.appels.size());
    ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Trop d'essais");
    ProceduresDeTest.attendre(2);
    assertEquals(1, ProceduresDeTest.appels.get(1)[0].getInt());

    authentifier();
    ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON, "Annuler");
    ProceduresDeTest.attendre(3);
    assertEquals(3, ProceduresDeTest.appels.get(2)[0].getInt());

    authentifier();
    ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT, "Pas de capteur");
    ProceduresDeTest.attendre(4);
    assertEquals(2, ProceduresDeTest.appels.get(3)[0].getInt());
  }

  @Test
  public void withoutAnAppCompatActivityTheProcedureGetsTheFailureCode() throws Exception {
    ProceduresDeTest.declarer();
    // With no window started, there is no AppCompat activity, and the procedure gets code 1
    // without any prompt being shown.
    BiometricAuth.authenticate(new WDProcedure("Tests.rappel2"), "Identifiez-vous", "Annuler");
    ProceduresDeTest.attendre(1);
    assertEquals(1, ProceduresDeTest.appels.size());
    assertEquals(1, ProceduresDeTest.appels.get(0)[0].getInt());
  }
}
