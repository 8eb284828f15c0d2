/*
 * Reads and sets Android audio stream volumes and a window's volume-control stream through the
 * system AudioManager. Public stream codes are checked by toStreamType before they reach
 * AudioManager. getAudioManager fetches the service on every call and throws HardwareException
 * when it is missing. Levels are exposed either as raw stream indexes or as percentages of the
 * stream maximum, and setVolumeLevel reaches a percentage by stepping the volume one index at a
 * time. The window methods read or change the stream that the window activity's hardware volume
 * keys control.
 */
package fr.pcsoft.wdjava.hardware;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.ui.champs.fenetre.Fenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public class AudioVolume {

	public final static int STREAM_VOICE_CALL = AudioManager.STREAM_VOICE_CALL;
	public final static int STREAM_SYSTEM = AudioManager.STREAM_SYSTEM;
	public final static int STREAM_RING = AudioManager.STREAM_RING;
	public final static int STREAM_MUSIC = AudioManager.STREAM_MUSIC;
	public final static int STREAM_ALARM = AudioManager.STREAM_ALARM;
	public final static int STREAM_NOTIFICATION = AudioManager.STREAM_NOTIFICATION;
	/**
	 * STREAM_DEFAULT and STREAM_UNSET share the value -1. As a volume in setVolumeLevel it means
	 * raise one step, and as a stream in setVolumeControlStream it means the system default
	 * stream. STREAM_ADJUST_SAME (-2), used as a volume, means lower one step.
	 */
	public final static int STREAM_DEFAULT = -1;
	public final static int STREAM_UNSET = -1;
	public final static int STREAM_ADJUST_SAME = -2;

	/**
	 * Selectors for getVolumeLevel: the raw current index, the current level as a percentage of
	 * the maximum, or the maximum index.
	 */
	public final static int VOLUME_NONE = 0;
	public final static int VOLUME_CURRENT = 1;
	public final static int VOLUME_MAX = 2;

	public final static int FLAG_SHOW_UI = AudioManager.FLAG_SHOW_UI;
	/**
	 * Vibrate options for setVolumeLevel, tested as bits of its flag argument alongside
	 * FLAG_SHOW_UI; setVolumeLevel applies them only to the ring and notification streams.
	 */
	public final static int FLAG_VIBRATE = 2;
	public final static int FLAG_VIBRATE_OFF = 4;
	public final static int FLAG_VIBRATE_ON = 8;

	/**
	 * The first argument is the stream, not a volume, and it must be one of the six stream
	 * constants, since STREAM_UNSET is rejected here. Unknown selectors fall back to the raw
	 * index.
	 */
	public final static int getVolumeLevel(int volume, int type) throws HardwareException {
		volume = toStreamType(volume, false);
		switch (type) {
		default:
		case AudioVolume.VOLUME_NONE:
			return getAudioManager().getStreamVolume(volume);
		case AudioVolume.VOLUME_MAX:
			return getAudioManager().getStreamMaxVolume(volume);
		case AudioVolume.VOLUME_CURRENT:
			// Example: a maximum of 15 and a current index of 7 give 7/15*100 = 46.67, rounded to
			// 47. A stream reporting a maximum of 0 yields 0 instead of dividing by zero.
			int iMax = getAudioManager().getStreamMaxVolume(volume);
			double fCurrent = getAudioManager().getStreamVolume(volume);
			if (iMax > 0d)
				return (int) Math.round((fCurrent / (double) iMax) * (double) 100l);
			return 0;
		}
	}

	/**
	 * Defines a new volume level for an audio stream.
	 * 
	 * @param iVolume
	 *            The new volume (0 to 100) for the stream, or AudioVolume.STREAM_UNSET /
	 *            AudioVolume.STREAM_ADJUST_SAME to raise / lower the volume by a step.
	 * @param iTarget
	 *            The audio stream to set.
	 * @param iStateFlag
	 *            The flag indicating additional options.
	 * @return the new volume level between 0 and the maximum volume level of the
	 *         target stream.
	 * @throws HardwareException
	 */
	public final static int setVolumeLevel(int iVolume, int iTarget, int iStateFlag) throws HardwareException {
		// Only real stream types pass; STREAM_UNSET throws here because bWithUnset is false.
		iTarget = toStreamType(iTarget, false);

		AudioManager audio=getAudioManager();
		boolean bShowVolumeUI = false;
		if ((iStateFlag & AudioVolume.FLAG_SHOW_UI) == AudioVolume.FLAG_SHOW_UI)
			bShowVolumeUI = true;

		// Vibrate settings are applied before the volume change. FLAG_VIBRATE takes precedence
		// over FLAG_VIBRATE_ON, which takes precedence over FLAG_VIBRATE_OFF. FLAG_VIBRATE_ON maps
		// to vibrating only in silent mode.
		if (iTarget == STREAM_RING) {
			if ((iStateFlag & AudioVolume.FLAG_VIBRATE) == AudioVolume.FLAG_VIBRATE) {
				audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
			} else if ((iStateFlag & AudioVolume.FLAG_VIBRATE_ON) == AudioVolume.FLAG_VIBRATE_ON) {
				audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ONLY_SILENT);
			} else if ((iStateFlag & AudioVolume.FLAG_VIBRATE_OFF) == AudioVolume.FLAG_VIBRATE_OFF) {
				audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
			}
		} else if (iTarget == STREAM_NOTIFICATION) {
			if ((iStateFlag & AudioVolume.FLAG_VIBRATE) == AudioVolume.FLAG_VIBRATE) {
				audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
			} else if ((iStateFlag & AudioVolume.FLAG_VIBRATE_ON) == AudioVolume.FLAG_VIBRATE_ON) {
				audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ONLY_SILENT);
			} else if ((iStateFlag & AudioVolume.FLAG_VIBRATE_OFF) == AudioVolume.FLAG_VIBRATE_OFF) {
				audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
			}
		}

		// -1 and -2 are single-step adjustments; any other value is treated as a percentage and
		// clamped after scaling.
		switch (iVolume) {
		case AudioVolume.STREAM_UNSET:
			audio.adjustStreamVolume(iTarget, AudioManager.ADJUST_RAISE, bShowVolumeUI ? AudioManager.FLAG_SHOW_UI : 0);
			break;
		case AudioVolume.STREAM_ADJUST_SAME:
			audio.adjustStreamVolume(iTarget, AudioManager.ADJUST_LOWER, bShowVolumeUI ? AudioManager.FLAG_SHOW_UI : 0);
			break;
		default:
			int iMaxVol = audio.getStreamMaxVolume(iTarget);
			int iCurrentVol = audio.getStreamVolume(iTarget);
			// Example: 50% of a maximum of 15 is 7.5, rounded to 8. A value of 150 gives 23,
			// clamped to 15, and -10 gives -1, clamped to 0.
			int iVolumeTarget = Math.round(((float) iVolume) / 100 * iMaxVol);
			iVolumeTarget = Math.max(0, iVolumeTarget);
			iVolumeTarget = Math.min(iMaxVol, iVolumeTarget);
			// When the stream is already at the target, a zero adjustment is sent only to display
			// the volume panel.
			if (iVolumeTarget == iCurrentVol) {
				if (bShowVolumeUI)
					audio.adjustStreamVolume(iTarget, 0, AudioManager.FLAG_SHOW_UI);
			} else if (iVolumeTarget > iCurrentVol) {
				// Raising from 3 to 8 makes four silent steps (i = 3..6) and then a fifth step
				// that carries FLAG_SHOW_UI, so the panel appears at most once, on the last step.
				for (int i = iCurrentVol; i < (iVolumeTarget - 1); i++) {
					audio.adjustStreamVolume(iTarget, AudioManager.ADJUST_RAISE, 0);
				}
				audio.adjustStreamVolume(iTarget, AudioManager.ADJUST_RAISE, iStateFlag & AudioVolume.FLAG_SHOW_UI);
			} else {
				// Mirror of the raise path: every step except the last is silent.
				for (int i = iCurrentVol; i > (iVolumeTarget + 1); i--) {
					audio.adjustStreamVolume(iTarget, AudioManager.ADJUST_LOWER, 0);
				}
				audio.adjustStreamVolume(iTarget, AudioManager.ADJUST_LOWER, iStateFlag & AudioVolume.FLAG_SHOW_UI);
			}
			break;
		}
		// Returns the raw index the stream actually ended at, not a percentage.
		return audio.getStreamVolume(iTarget);
	}

	/**
	 * With bWithUnset true, STREAM_UNSET becomes AudioManager.USE_DEFAULT_STREAM_TYPE. Every other
	 * value not listed, including STREAM_ADJUST_SAME, throws HardwareException naming the value.
	 */
	private final static int toStreamType(int iTarget, boolean bWithUnset) throws HardwareException {
		switch (iTarget) {
		case AudioVolume.STREAM_ALARM:
		case AudioVolume.STREAM_MUSIC:
		case AudioVolume.STREAM_NOTIFICATION:
		case AudioVolume.STREAM_RING:
		case AudioVolume.STREAM_VOICE_CALL:
		case AudioVolume.STREAM_SYSTEM:
			return iTarget;
		case AudioVolume.STREAM_UNSET:
			if (bWithUnset)
				return AudioManager.USE_DEFAULT_STREAM_TYPE;
		}
		throw new HardwareException(ResourceMessages.getErrorMessage("#CONSTANTE_INVALIDE_2", String.valueOf(iTarget)));
	}

	/**
	 * The window must be a WDFenetre. The system default stream is reported as STREAM_UNSET, the
	 * value setVolumeControlStream accepts to restore it. A window with no activity reports 0.
	 */
	public final static int getVolumeControlStream(Fenetre win) {
		int iStream = 0;
		Activity ensActivite = ((WDFenetre) win).getActivite();
		if (ensActivite != null) {
			iStream = ensActivite.getVolumeControlStream();
		}
		if (iStream == AudioManager.USE_DEFAULT_STREAM_TYPE)
			return STREAM_UNSET;
		return iStream;
	}

	private static AudioManager getAudioManager() throws HardwareException {
		// Looked up from the application context on each call rather than cached.
		AudioManager amAudio = (AudioManager) AppContext.getInstance().getSystemService(Context.AUDIO_SERVICE);
		if (amAudio == null)
			throw new HardwareException(ResourceMessages.getErrorMessage("#ERR_CONFIG_AUDIO"));
		return amAudio;
	}

	/**
	 * STREAM_UNSET is accepted here and restores the default stream; with no activity attached,
	 * the call does nothing.
	 */
	public final static void setVolumeControlStream(Fenetre win, int iStream) throws HardwareException {
		iStream = toStreamType(iStream, true);
		Activity activite = ((WDFenetre) win).getActivite();
		if (activite != null)
			activite.setVolumeControlStream(iStream);
	}
}
