package fr.pcsoft.wdjava.hardware;

import static org.junit.Assert.assertEquals;

import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.application.ProceduresDeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FingerprintAuthTest {

  @Test
  public void withoutASensorTheProcedureGetsCode2() throws Exception {
    ProceduresDeTest.declarer();
    FingerprintAuth.getInstance().authenticate(new WDProcedure("Tests.rappel2"), "Posez votre doigt", "Code");
    ProceduresDeTest.attendre(1);
    assertEquals(1, ProceduresDeTest.appels.size());
    assertEquals(2, ProceduresDeTest.appels.get(0)[0].getInt());
  }
}
