/*
 * Checks AudioVolume against the platform AudioManager. It reads a stream's volume as a raw level,
 * as the maximum or as a percentage, sets it by percentage or by one step up or down, and sets or
 * resets the stream that a window's volume keys control. An unknown stream constant raises
 * HardwareException.
 */
package fr.pcsoft.wdjava.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.media.AudioManager;

import com.fendenex.celinipartners.wdgen.GWDFfen_main;
import com.fendenex.celinipartners.wdgen.GWDPcelinipartners;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioVolumeTest {

  @Test
  public void readsAndSetsAStreamRawAndInPercentThenUpAndDown() throws Exception {
    AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    // Puts the music stream at half its maximum, so the readings below have a known level.
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);

    assertEquals(max / 2, AudioVolume.getVolumeLevel(AudioVolume.STREAM_MUSIC, AudioVolume.VOLUME_NONE));
    assertEquals(max, AudioVolume.getVolumeLevel(AudioVolume.STREAM_MUSIC, AudioVolume.VOLUME_MAX));
    // The percentage is the level over the maximum, rounded; with a maximum of 15 it gives
    // round(100*7/15) = 47.
    assertEquals(Math.round(100.0 * (max / 2) / max), AudioVolume.getVolumeLevel(AudioVolume.STREAM_MUSIC, AudioVolume.VOLUME_CURRENT));

    assertEquals(max, AudioVolume.setVolumeLevel(100, AudioVolume.STREAM_MUSIC, 0));
    int niveau = Math.round(0.2f * max);
    // A percentage becomes round(percent/100 * max); with a maximum of 15, 20 % gives level 3.
    assertEquals(niveau, AudioVolume.setVolumeLevel(20, AudioVolume.STREAM_MUSIC, 0));
    // As the results show, STREAM_UNSET passed as the level raises the volume one step, and
    // STREAM_ADJUST_SAME then brings it back one step.
    assertEquals(niveau + 1, AudioVolume.setVolumeLevel(AudioVolume.STREAM_UNSET, AudioVolume.STREAM_MUSIC, 0));
    assertEquals(niveau, AudioVolume.setVolumeLevel(AudioVolume.STREAM_ADJUST_SAME, AudioVolume.STREAM_MUSIC, 0));
  }

  @Test
  public void theWindowVolumeKeysControlTheGivenStream() throws Exception {
    // Starts the main window's activity, so the window has an activity whose volume stream can be
    // set.
    android.app.Activity fenMain = fr.pcsoft.wdjava.voix.reconnaissance.VoiceRecognitionTest.demarrer();
    GWDFfen_main fenetre = GWDPcelinipartners.getInstance().mWD_fen_main;
    AudioVolume.setVolumeControlStream(fenetre, AudioVolume.STREAM_ALARM);
    assertEquals(AudioManager.STREAM_ALARM, fenMain.getVolumeControlStream());
    assertEquals(AudioVolume.STREAM_ALARM, AudioVolume.getVolumeControlStream(fenetre));
    AudioVolume.setVolumeControlStream(fenetre, AudioVolume.STREAM_DEFAULT);
    // Once reset with STREAM_DEFAULT, the window reports STREAM_UNSET.
    assertEquals(AudioVolume.STREAM_UNSET, AudioVolume.getVolumeControlStream(fenetre));
  }

  @Test
  public void anUnknownStreamIsAnError() {
    try {
      // 99 is not one of the stream constants.
      AudioVolume.getVolumeLevel(99, AudioVolume.VOLUME_NONE);
      fail();
    } catch (HardwareException e) {
      // constante invalide
    }
  }
}
