/*
 * Checks GeoLocator with Robolectric's location manager. Each test grants fine-location
 * permission, enables the GPS provider, declares the test procedures and selects a provider, and
 * the locator is released afterwards. Fixes are fed in with simulateLocation. Results come back
 * either as a return value or as calls to a procedure, which ProceduresDeTest records with their
 * arguments. A procedure's second argument carries a code: 0 for a fix, 3 when a timeout falls
 * back to the last position, 1 without permission.
 */
package fr.pcsoft.wdjava.geo.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.application.ProceduresDeTest;
import fr.pcsoft.wdjava.geo.GeoException;
import fr.pcsoft.wdjava.geo.WDGeoPosition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GeoLocatorTest {
  private Application app;
  private ShadowLocationManager locations;
  private GeoLocator geo;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    locations = shadowOf(app.getSystemService(LocationManager.class));
    locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    ProceduresDeTest.declarer();
    geo = GeoLocator.getInstance();
    geo.selectProvider(1, 0);
  }

  @After
  public void tearDown() throws Exception {
    // The locator is a shared instance, so its listeners and callbacks must be released or they
    // would receive the next test's fixes.
    geo.release();
  }

  /**
   * An accuracy of 5 and the current time make each fix look fresh and precise.
   */
  static Location position(double latitude, double longitude) {
    Location l = new Location(LocationManager.GPS_PROVIDER);
    l.setLatitude(latitude);
    l.setLongitude(longitude);
    l.setAccuracy(5);
    l.setTime(System.currentTimeMillis());
    return l;
  }

  private static double latitude(WDObjet position) {
    return position.checkType(WDGeoPosition.class).getLatitude();
  }

  /** Sends a fix as soon as a listener waits for one (the caller is blocked meanwhile). */
  private void fixWhenAsked(Location fix) {
    // getCurrentLocation blocks the calling thread, so the fix must come from another thread. That
    // thread waits until a GPS listener has been registered, then sends the fix. After 5000 ms it
    // sends the fix anyway.
    new Thread(() -> {
      long end = System.currentTimeMillis() + 5000;
      while (locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty() && System.currentTimeMillis() < end) {
        Thread.yield();
      }
      locations.simulateLocation(fix);
    }).start();
  }

  @Test
  public void currentPositionWaitsForAFix() throws Exception {
    fixWhenAsked(position(45.5, 4.5));
    assertEquals(45.5, geo.getCurrentLocation(500, "", null).getLatitude(), 1e-9);
  }

  @Test
  public void currentPositionWithACallback() throws Exception {
    // With a procedure, the call returns null at once. The later fix reaches the procedure with
    // code 0.
    assertEquals(null, geo.getCurrentLocation(500, "", new WDProcedure("Tests.rappel2")));
    locations.simulateLocation(position(12.25, 3.5));
    ProceduresDeTest.attendre(1);
    WDObjet[] appel = ProceduresDeTest.appels.get(0);
    assertEquals(12.25, latitude(appel[0]), 1e-9);
    assertEquals(0, appel[1].getInt());
  }

  @Test
  public void timeoutFallsBackOnTheLastPositionOrFails() throws Exception {
    try {
      // A timeout of 10, with no fix and no last known position, ends in GeoException.
      geo.getCurrentLocation(10, "", null);
      fail();
    } catch (GeoException e) {
      // no fix and no last known position
    }
    locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, position(1.5, 2.5));
    // Once a last known position exists, the timeout returns that position instead.
    assertEquals(1.5, geo.getCurrentLocation(10, "", null).getLatitude(), 1e-9);

    geo.getCurrentLocation(10, "", new WDProcedure("Tests.rappel2"));
    ProceduresDeTest.attendre(1);
    // The same fallback through a procedure reports code 3.
    assertEquals(3, ProceduresDeTest.appels.get(0)[1].getInt());
  }

  @Test
  public void lastKnownPosition() throws Exception {
    locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, position(48.85, 2.35));
    assertEquals(48.85, geo.getLastKnownLocation().getLatitude(), 1e-9);
  }

  @Test
  public void watchingPositionsCallsTheProcedureForEachFix() throws Exception {
    geo.watchLocation(new WDProcedure("Tests.rappel1"), 1, 1);
    locations.simulateLocation(position(10, 20));
    ProceduresDeTest.attendre(1);
    assertEquals(10, latitude(ProceduresDeTest.appels.get(0)[0]), 1e-9);
    // After clearing, the second fix calls nothing, so there is still only one recorded call.
    geo.clearLocationCallback();
    locations.simulateLocation(position(11, 21));
    ProceduresDeTest.attendre(1);
    assertEquals(1, ProceduresDeTest.appels.size());
  }

  @Test
  public void providerStatusAndItsChanges() throws Exception {
    // Status 1 while the provider is enabled and 2 once it is disabled. The procedure receives
    // each new status in order.
    assertEquals(1, geo.getProviderStatus());
    geo.watchProviderStatus(new WDProcedure("Tests.rappel1"));
    locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    ProceduresDeTest.attendre(1);
    assertEquals(2, geo.getProviderStatus());
    locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    ProceduresDeTest.attendre(2);
    assertEquals(2, ProceduresDeTest.appels.get(0)[0].getInt());
    assertEquals(1, ProceduresDeTest.appels.get(1)[0].getInt());
  }

  @Test
  public void proximityAlertCallsItsProcedureOnEnteringAndLeaving() throws Exception {
    // As the test shows, the returned id is also the suffix of the alert's broadcast action.
    int id = geo.addProximityAlert(new WDProcedure("Tests.rappel2"), 45, 5, 100, -1);
    // what the location service does: it fills in whether the device enters or leaves
    PendingIntent alert = PendingIntent.getBroadcast(app, 0, new Intent("ACTION_DETECT_POSITION_" + id),
        PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
    // Each broadcast calls the procedure with the entering flag first and the alert id second.
    alert.send(app, 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
    alert.send(app, 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, false));
    ProceduresDeTest.attendre(2);
    assertTrue(ProceduresDeTest.appels.get(0)[0].getBoolean());
    assertEquals(id, ProceduresDeTest.appels.get(0)[1].getInt());
    assertFalse(ProceduresDeTest.appels.get(1)[0].getBoolean());
  }

  @Test
  public void withoutPermissionTheErrorIsReported() throws Exception {
    shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    try {
      geo.getLastKnownLocation();
      fail();
    } catch (GeoException e) {
      // Without the permission, reading the last position throws with code 690010, and a request
      // through a procedure reports code 1.
      assertEquals(690010, e.getCodeErreur());
    }
    geo.getCurrentLocation(100, "", new WDProcedure("Tests.rappel2"));
    ProceduresDeTest.attendre(1);
    assertEquals(1, ProceduresDeTest.appels.get(0)[1].getInt());
  }
}
