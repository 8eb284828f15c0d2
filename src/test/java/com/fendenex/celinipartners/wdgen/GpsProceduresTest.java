/*
 * Drives the app's GPS procedures under Robolectric, using a shadowed LocationManager and a plain
 * launched Activity. setUp grants fine location, creates AppContext, builds the Activity, then
 * takes the project singleton and runs the global procedures' declarations. tearDown releases the
 * shared GeoLocator between tests. The tests check four things: the GPS state global following the
 * provider being switched off and on, the shop marker's position, name and image, the route intent
 * a marker click starts (and none when the app is in the background), and the location settings
 * intent.
 */
package com.fendenex.celinipartners.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.geo.gps.GeoLocator;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GpsProceduresTest {
  private Application app;
  private Activity activity;
  private ShadowLocationManager locations;
  private GWDPcelinipartners projet;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // Granted before any procedure asks for location updates, so those requests are made with the
    // permission in place.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    locations = shadowOf(app.getSystemService(LocationManager.class));
    // Created before the Activity is built, so the Activity is already known to AppContext when it
    // starts.
    AppContext.getInstance(); // follows the activities from their start
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    projet = GWDPcelinipartners.getInstance();
    // Runs the global procedures' declarations so their globals exist before any fWD_ procedure is
    // called.
    GWDCPProceduresGlobales.initDeclaration();
  }

  @After
  public void tearDown() throws Exception {
    // Releases the GeoLocator singleton so a listener registered in one test is not still attached
    // in the next.
    GeoLocator.getInstance().release();
  }

  @Test
  public void gpsInitialiseFollowsTheProviderState() throws Exception {
    GWDCPProceduresGlobales.fWD_gPSInitialise();
    assertEquals(1, projet.vWD_gGPSEtatActuel.getInt());
    // With the provider on, the state global is 1. Turning it off through the shadow gives 2, and
    // turning it back on gives 1 again.
    locations.setProviderEnabled(GeoLocator.getInstance().getProviderName(), false);
    // The provider change only reaches the procedure once the main looper has run its posted work,
    // so the state is read after idling.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, projet.vWD_gGPSEtatActuel.getInt());
    locations.setProviderEnabled(GeoLocator.getInstance().getProviderName(), true);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, projet.vWD_gGPSEtatActuel.getInt());
    // The last error message names IMG_Etat_GPS, so the procedure reached code that uses that
    // image and reported an error there instead of throwing.
    assertTrue(WDErreurManager.getDernierMessage().contains("IMG_Etat_GPS"));
  }

  @Test
  public void positionShopSetsTheMarkerThenRaisesItsGeneratedError() {
    GWDCPProceduresGlobales.fWD_procpositionshop();
    WDGeoPosition position = projet.vWD_MonMarqueurshop.getProp(EWDPropriete.PROP_POSITION).checkType(WDGeoPosition.class);
    // The marker gets fixed coordinates 40.953841, 29.100273, which the click test later expects
    // as the route destination.
    assertEquals(40.953841, position.getLatitude(), 1e-9);
    assertEquals(29.100273, position.getLongitude(), 1e-9);
    assertEquals("Shop", projet.vWD_MonMarqueurshop.getProp(EWDPropriete.PROP_NOM).getString());
    assertEquals("marqueursofit.png", projet.vWD_MonMarqueurshop.getProp(EWDPropriete.PROP_IMAGE).getString());
    assertTrue(WDErreurManager.getDernierMessage().contains("carte_sofit"));
  }

  @Test
  public void markerClickStartsARouteFromThePosition() {
    GWDCPProceduresGlobales.fWD_procpositionshop();
    String provider = GeoLocator.getInstance().getProviderName();
    Location ici = new Location(provider);
    ici.setLatitude(41);
    ici.setLongitude(29);
    // the position comes while the procedure waits for it
    new Thread(() -> {
      long end = System.currentTimeMillis() + 5000;
      while (locations.getLocationUpdateListeners(provider).isEmpty() && System.currentTimeMillis() < end) {
        Thread.yield();
      }
      locations.simulateLocation(ici);
    }).start();
    GWDCPProceduresGlobales.fWD_procclicmarqueurshop();
    Intent route = shadowOf(app).getNextStartedActivity();
    // The origin comes from the simulated fix and the destination from the marker placed by
    // procpositionshop; the URL is passed as the failure message.
    assertTrue(route.getDataString(), route.getDataString().contains("origin=41.0,29.0&destination=40.953841,29.100273"));

    // in the background, a click does nothing
    RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
    // IMPORTANCE_CACHED marks the app's only listed process as not in the foreground, so the
    // second click starts nothing.
    process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
    shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    GWDCPProceduresGlobales.fWD_procclicmarqueurshop();
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void activeGpsOpensTheLocationSettings() {
    GWDCPProceduresGlobales.fWD_jAVA_ActiveGPSWL();
    // Read from the Activity's shadow, not the application's, because the settings screen is
    // started from the current Activity.
    Intent settings = shadowOf(activity).getNextStartedActivity();
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
  }
}
