/*
 * Checks how a beacon region hands its events to its procedure, using rappel2 of the "Tests"
 * collection, which records the two arguments of each call in appels. declarer() runs first in
 * each test, so appels starts empty and call indexes start at 0. The second test writes a region
 * through Java serialization. It then checks that the copy read back still calls the procedure
 * with its group name.
 */
package fr.pcsoft.wdjava.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ProceduresDeTest;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WDBeaconRegionTest {

  @Test
  public void detectionsAndEnterExitEventsReachTheRegionProcedure() throws Exception {
    ProceduresDeTest.declarer();
    WDBeaconRegion region = new WDBeaconRegion("r1", null, null, null, "Magasin");
    region.setCallback(WDCallback.fromName("Tests.rappel2", -1, null, 1));

    // Only the detections at 1.5 and 3 reach the procedure; the one at -1 is left out of the array
    // passed as the first argument.
    region.dispatchDetections(new ArrayList<>(Arrays.asList(
        new WDBeaconInfoDetection(1.5), new WDBeaconInfoDetection(-1), new WDBeaconInfoDetection(3))));
    WDObjet detections = ProceduresDeTest.appels.get(0)[0];
    assertEquals(2, ((WDTableauSimple) detections).getNbElementTotal());
    // Index 2 holds the detection at distance 3, the second one kept, so the array is read from 1.
    assertEquals(3, detections.get(2).checkType(WDBeaconInfoDetection.class).getDistance(), 0);

    region.notifyEnter();
    region.notifyExit();
    // Calls 1 and 2 follow the detection call. Both pass the group name first, then 0 for entering
    // and 1 for leaving.
    assertEquals("Magasin", ProceduresDeTest.appels.get(1)[0].getString());
    assertEquals(0, ProceduresDeTest.appels.get(1)[1].getInt());
    assertEquals(1, ProceduresDeTest.appels.get(2)[1].getInt());

    // reset() drops the procedure, so a later notification throws NoCallbackException instead of
    // passing silently.
    region.reset();
    try {
      region.notifyEnter();
      fail();
    } catch (WDBeaconRegion.NoCallbackException e) {
      // no procedure after a reset
    }
  }

  @Test
  public void aRegionReadBackFromItsSerializedFormKeepsItsGroupAndProcedure() throws Exception {
    ProceduresDeTest.declarer();
    WDBeaconRegion region = new WDBeaconRegion("r1", null, null, null, "Magasin");
    region.setCallback(WDCallback.fromName("Tests.rappel2", -1, null, 1));
    ByteArrayOutputStream octets = new ByteArrayOutputStream();
    new ObjectOutputStream(octets).writeObject(region);

    WDBeaconRegion relue = (WDBeaconRegion) new ObjectInputStream(new ByteArrayInputStream(octets.toByteArray())).readObject();
    relue.notifyEnter();
    assertEquals("Magasin", ProceduresDeTest.appels.get(0)[0].getString());
  }
}
