/*
 * Feeds synthetic readings to the shadow SensorManager and checks how SensorBridge turns them into
 * procedure calls. A shake detector calls one procedure when shaking starts and another, with the
 * duration, when it ends. Accelerometer and orientation callbacks fire again only when a value
 * moves past a tolerance, and stop on an empty procedure name. The file also covers a blocking
 * one-shot orientation read and the error raised when the accelerometer is missing. setUp declares
 * the test procedures and creates an accelerometer that each test adds only if it needs it.
 * tearDown releases every registration through SensorBridge.releaseAll, so listeners do not carry
 * over between tests.
 */
package fr.pcsoft.wdjava.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.application.ProceduresDeTest;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SensorBridgeTest {
  private ShadowSensorManager capteurs;
  private Sensor accelerometre;

  @Before
  public void setUp() {
    ProceduresDeTest.declarer();
    capteurs = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    accelerometre = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
  }

  @After
  public void tearDown() throws Exception {
    SensorBridge.releaseAll();
  }

  /**
   * Timestamps are given in milliseconds and converted to the nanoseconds SensorEvent uses, so
   * 1000 ms becomes 1 000 000 000 ns.
   */
  private void envoyer(Sensor capteur, long ms, float x, float y, float z) {
    SensorEvent event = SensorEventBuilder.newBuilder().setSensor(capteur).setTimestamp(ms * 1000000L)
        .setValues(new float[] {x, y, z}).build();
    capteurs.sendSensorEventToListeners(event);
  }

  @Test
  public void aShakeCallsTheStartProcedureThenTheEndOneWithItsDuration() throws Exception {
    capteurs.addSensor(accelerometre);
    // Two procedures are registered with the same thresholds, one with the last flag false and one
    // with it true; the asserts tell their calls apart by argument count.
    SensorBridge.setShake(new WDProcedure("Tests.rappel1"), 500, 40, 60, false);
    SensorBridge.setShake(new WDProcedure("Tests.rappel0"), 500, 40, 60, true);

    // A resting reading near gravity comes first; the loop then alternates z between 12.8 and 9.8
    // every 20 ms, at 1020, 1040, 1060, 1080 and 1100 ms.
    envoyer(accelerometre, 1000, 0, 0, 9.8f);
    long t = 1000;
    float z = 9.8f;
    for (int i = 0; i < 5; i++) {
      t += 20;
      z = z > 10 ? 9.8f : 12.8f;
      envoyer(accelerometre, t, 0, 0, z);
    }
    // After the alternating samples, exactly one call has been made, and it has no arguments.
    assertEquals(1, ProceduresDeTest.appels.size());
    assertEquals(0, ProceduresDeTest.appels.get(0).length);
    // z keeps 12.8, the last value of the first loop, so these five samples from 1120 to 1200 ms
    // carry no change.
    for (int i = 0; i < 5; i++) {
      t += 20;
      envoyer(accelerometre, t, 0, 0, z);
    }
    // The second call carries the shake duration as a long in its first argument.
    assertEquals(2, ProceduresDeTest.appels.size());
    // de l'appel de début (à 1060 ms) au 4e échantillon calme (1180 ms)
    assertEquals(120, ProceduresDeTest.appels.get(1)[0].getLong());
  }

  @Test
  public void accelerometerCallbackGetsTheValuesAndAnEmptyProcedureStopsIt() throws Exception {
    capteurs.addSensor(accelerometre);
    // 7 sets the three axis bits 1, 2 and 4, so all three values are delivered.
    SensorBridge.setAccelerometer(new WDProcedure("Tests.rappel3"), 7, 0, 0.5);
    envoyer(accelerometre, 10, 1f, 2f, 3f);
    assertEquals(1, ProceduresDeTest.appels.size());
    // axe 0x01 : Z, 0x02 : Y, 0x04 : X (ordre voulu par SensorBridge)
    assertEquals(3.0, ProceduresDeTest.appels.get(0)[0].getDouble(), 1e-6);
    assertEquals(2.0, ProceduresDeTest.appels.get(0)[1].getDouble(), 1e-6);
    assertEquals(1.0, ProceduresDeTest.appels.get(0)[2].getDouble(), 1e-6);
    // Only x changes, by 0.2, which stays under the 0.5 given at registration, so no new call is
    // made.
    envoyer(accelerometre, 20, 1.2f, 2f, 3f);
    assertEquals(1, ProceduresDeTest.appels.size());

    // An empty procedure name turns the callback off, so the later reading of 9 on every axis
    // causes no call.
    SensorBridge.setAccelerometer(new WDProcedure(""), 7, 0, 0.5);
    envoyer(accelerometre, 30, 9f, 9f, 9f);
    assertEquals(1, ProceduresDeTest.appels.size());
  }

  @Test
  public void aOneShotOrientationReadGivesTheAxisOfTheFirstReading() throws Exception {
    Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
    capteurs.addSensor(orientation);
    // readOrientation blocks until a reading arrives, so it runs on its own thread while the test
    // thread sends the events.
    FutureTask<Integer> lecture = new FutureTask<>(() -> SensorBridge.readOrientation(2));
    new Thread(lecture).start();
    // la lecture s'inscrit sur le thread principal puis attend la première mesure
    for (int i = 0; i < 500 && capteurs.getListeners().isEmpty(); i++) {
      shadowOf(android.os.Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    envoyer(orientation, 10, 90.4f, -45.7f, 3f);
    envoyer(orientation, 20, 0f, 10f, 0f);
    // Axis 2 picks the second value, -45.7, which is cut toward zero to -45 instead of rounded to
    // -46; the second reading has no effect, and the listener is gone afterwards.
    assertEquals(-45, (int) lecture.get(5, TimeUnit.SECONDS));
    assertTrue(capteurs.getListeners().isEmpty());
  }

  @Test
  public void orientationCallbackGetsTheValuesBeyondTheToleranceAndAnEmptyProcedureStopsIt() throws Exception {
    Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
    capteurs.addSensor(orientation);
    // Values arrive truncated: 120.6, -30.2 and 10 give 120, -30 and 10.
    SensorBridge.setOrientation(new WDProcedure("Tests.rappel3"), 7, 0, 5);
    envoyer(orientation, 10, 120.6f, -30.2f, 10f);
    assertEquals(1, ProceduresDeTest.appels.size());
    assertEquals(120, ProceduresDeTest.appels.get(0)[0].getInt());
    assertEquals(-30, ProceduresDeTest.appels.get(0)[1].getInt());
    assertEquals(10, ProceduresDeTest.appels.get(0)[2].getInt());
    // Each axis moves by 4 from the last reported values, which does not exceed the tolerance of
    // 5, so nothing is called.
    envoyer(orientation, 20, 124f, -26f, 14f);
    assertEquals(1, ProceduresDeTest.appels.size());
    // The comparison is against the last reported 120, not the last reading 124: 126 is 6 away,
    // beyond 5, so a second call is made with 126.
    envoyer(orientation, 30, 126f, -30f, 10f);
    assertEquals(2, ProceduresDeTest.appels.size());
    assertEquals(126, ProceduresDeTest.appels.get(1)[0].getInt());

    SensorBridge.setOrientation(new WDProcedure(""), 7, 0, 5);
    // Stopping also unregisters the listener from the SensorManager.
    assertTrue(capteurs.getListeners().isEmpty());
    envoyer(orientation, 40, 0f, 0f, 0f);
    assertEquals(2, ProceduresDeTest.appels.size());
  }

  @Test
  public void withoutTheSensorItIsAnError() {
    try {
      // No accelerometer was added to the manager in this test, so registering a shake detector
      // fails.
      SensorBridge.setShake(new WDProcedure("Tests.rappel0"), 500, 40, 60, true);
      fail();
    } catch (HardwareException e) {
      // accéléromètre non disponible
    }
  }
}
