/*
 * Checks how a brightness percentage is applied. It is written to the system setting on the 0 to
 * 255 scale and, when a window is open, to that window's own brightness. Automatic mode can be
 * toggled without losing the manual level. Writing without the settings right raises
 * HardwareException.
 */
package fr.pcsoft.wdjava.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenBrightnessTest {

  @Test
  public void setsBrightnessInPercentAndTheAutomaticMode() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
    // 40 percent maps to 40 × 255 / 100 = 102 in the system setting, and getBrightnessPercent
    // converts 102 back to 40.
    ScreenBrightness.setBrightness(40);
    assertEquals(102, Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    assertEquals(40, ScreenBrightness.getBrightnessPercent());
    assertFalse(ScreenBrightness.isAutoBrightness());

    // Switching automatic mode on and then off keeps the stored manual level, so 40 is still read
    // afterwards.
    ScreenBrightness.setAutoBrightness(true);
    assertTrue(ScreenBrightness.isAutoBrightness());
    ScreenBrightness.setAutoBrightness(false);
    assertFalse(ScreenBrightness.isAutoBrightness());
    assertEquals(40, ScreenBrightness.getBrightnessPercent());
  }

  @Test
  public void theCurrentWindowTakesTheBrightnessThenTheAutomaticOne() throws Exception {
    android.app.Activity fenMain = fr.pcsoft.wdjava.voix.reconnaissance.VoiceRecognitionTest.demarrer();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
    ScreenBrightness.setBrightness(40);
    // The window takes the same level as a 0 to 1 fraction, 102 / 255 ≈ 0.4.
    assertEquals(102 / 255f, fenMain.getWindow().getAttributes().screenBrightness, 1e-6f);
    ScreenBrightness.setBrightness(ScreenBrightness.BRIGHTNESS_AUTO);
    // -1 is the window value that stops overriding and leaves brightness to the system, which is
    // now in automatic mode.
    assertEquals(-1f, fenMain.getWindow().getAttributes().screenBrightness, 0f);
    assertTrue(ScreenBrightness.isAutoBrightness());
  }

  @Test
  public void withoutTheRightToWriteSettingsItIsAnError() {
    // Both the runtime permission and the app operation are refused, so neither route allows the
    // write.
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_SETTINGS);
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.AppOpsManager.class)).setMode(
        android.app.AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), android.app.AppOpsManager.MODE_ERRORED);
    try {
      ScreenBrightness.setBrightness(40);
      fail();
    } catch (HardwareException e) {
      // The exception must carry this exact error code.
      assertEquals(101796, e.getCodeErreur());
    }
  }
}
