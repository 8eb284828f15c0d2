package fr.pcsoft.wdjava.hardware;

import static org.junit.Assert.assertEquals;

import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.application.ProceduresDeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BiometricAuthTest {

  @Test
  public void withoutAnAppCompatActivityTheProcedureGetsTheFailureCode() throws Exception {
    ProceduresDeTest.declarer();
    BiometricAuth.authenticate2(new WDProcedure("Tests.rappel2"), "Identifiez-vous", "Annuler");
    ProceduresDeTest.attendre(1);
    assertEquals(1, ProceduresDeTest.appels.size());
    assertEquals(1, ProceduresDeTest.appels.get(0)[0].getInt());
  }
}
