/*
 * Checks BatteryMonitor against Robolectric's battery and power services. It reads the charge
 * level from the sticky battery broadcast, along with the charging state, whether the device is on
 * AC power and whether the app is exempt from battery optimisation. It also checks that the
 * keep-awake setting follows the power source when the device is plugged in.
 */
package fr.pcsoft.wdjava.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.PowerManager;

import fr.pcsoft.wdjava.core.application.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {

  /**
   * The broadcast is sticky, so a later read of ACTION_BATTERY_CHANGED gets the last level, scale
   * and power source sent.
   */
  private static void batterie(Application app, int level, int scale, int plugged) {
    app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
        .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
  }

  @Test
  public void levelChargingPowerSourceAndOptimisation() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    batterie(app, 37, 50, BatteryManager.BATTERY_PLUGGED_AC);
    shadowOf(app.getSystemService(BatteryManager.class)).setIsCharging(true);

    // 37 on a scale of 50 gives 74 %.
    assertEquals(74, BatteryMonitor.getBatteryLevel());
    assertTrue(BatteryMonitor.isCharging(app));
    assertTrue(BatteryMonitor.isPluggedIntoAc());

    batterie(app, 1, 3, BatteryManager.BATTERY_PLUGGED_USB);
    // 1 on a scale of 3 is 33.3 %, and the expected 34 shows the level is rounded up.
    assertEquals(34, BatteryMonitor.getBatteryLevel());
    assertFalse(BatteryMonitor.isPluggedIntoAc());

    // 1 while the app is subject to battery optimisation, 0 once it is exempt.
    assertEquals(1, BatteryMonitor.getBatteryOptimizationState());
    shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    assertEquals(0, BatteryMonitor.getBatteryOptimizationState());
  }

  @Test
  public void keepAwakeFollowsThePowerSource() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app.getSystemService(BatteryManager.class)).setIsCharging(false);
    // sur batterie, la veille est empêchée en branchée seulement : rien ne change
    BatteryMonitor.setKeepAwake(false, BatteryMonitor.MODE_OFF);
    assertTrue(AppContext.getInstance().isVeilleActive());

    // branchée : l'écouteur de l'alimentation applique la valeur du mode branché
    shadowOf(app.getSystemService(BatteryManager.class)).setIsCharging(true);
    // The power listener runs on the main looper, so the looper must run before the keep-awake
    // state is checked.
    app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertFalse(AppContext.getInstance().isVeilleActive());

    BatteryMonitor.setKeepAwake(true, BatteryMonitor.MODE_AUTO);
    // The auto mode turns the standby back on while the device is plugged in.
    assertTrue(AppContext.getInstance().isVeilleActive());
  }
}
