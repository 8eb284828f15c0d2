/*
 * Tests the GPS API over Robolectric's location manager. setUp grants fine location and declares
 * the test procedures, and tearDown releases the locator instance shared through getInstance. One
 * test follows the state of the chosen provider and its change callback. The other reads the last
 * known position and launches a route from it to a marker's position.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ProceduresDeTest;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.geo.WDMarqueur;
import fr.pcsoft.wdjava.geo.gps.GeoLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class WDAPIGPSTest {
  private Application app;
  /**
   * Shadow used to switch providers on and off and to set their last known locations.
   */
  private ShadowLocationManager locations;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    locations = shadowOf(app.getSystemService(LocationManager.class));
    ProceduresDeTest.declarer();
  }

  @After
  public void tearDown() throws Exception {
    // The locator is shared through getInstance, so releasing it after each test keeps one test's
    // setup out of the next.
    GeoLocator.getInstance().release();
  }

  @Test
  public void stateOfTheChosenProviderAndItsChanges() throws Exception {
    WDAPIGPS.gpsInitParametre(4);
    // The chosen provider's name is read back so the test disables exactly that provider.
    String provider = GeoLocator.getInstance().getProviderName();
    // State 1 while the provider is on; once it is disabled, the callback receives 2 and gpsEtat
    // also returns 2.
    assertEquals(1, WDAPIGPS.gpsEtat().getInt());
    WDAPIGPS.gpsEtat(new WDChaineU("Tests.rappel1"));
    locations.setProviderEnabled(provider, false);
    // The callback is not run inline with the change, so the test waits for one recorded call
    // before reading it.
    ProceduresDeTest.attendre(1);
    assertEquals(2, ProceduresDeTest.appels.get(0)[0].getInt());
    assertEquals(2, WDAPIGPS.gpsEtat().getInt());
  }

  @Test
  public void routeFromThePositionToTheMarker() throws Exception {
    WDAPIGPS.gpsInitParametre(1);
    Location ici = new Location(LocationManager.GPS_PROVIDER);
    ici.setLatitude(1.5);
    ici.setLongitude(2.5);
    locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, ici);
    WDObjet position = new WDInstance(new WDGeoPosition());
    // The position returned is the last known location set just above, copied into a position
    // instance.
    position.setValeur(WDAPIGPS.gpsRecuperePosition());

    WDObjet boutique = new WDInstance(new WDGeoPosition());
    boutique.setProp(EWDPropriete.PROP_LATITUDE, 40.953841);
    boutique.setProp(EWDPropriete.PROP_LONGITUDE, 29.100273);
    WDObjet marqueur = new WDInstance(new WDMarqueur());
    marqueur.setProp(EWDPropriete.PROP_POSITION, boutique);

    WDAPIGeo.geoLanceAppli(position, marqueur.getProp(EWDPropriete.PROP_POSITION));
    Intent route = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, route.getAction());
    // The route URL has origin 1.5,2.5 from the device and destination from the marker, each as
    // latitude then longitude.
    assertTrue(route.getDataString(), route.getDataString().contains("origin=1.5,2.5&destination=40.953841,29.100273"));
  }
}
