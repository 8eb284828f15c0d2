package fr.pcsoft.wdjava.hardware;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import fr.pcsoft.wdjava.core.annotations.AndroidApiLevel.ApiLevel;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager.PermissionException;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.utils.AndroidVersion;
import fr.pcsoft.wdjava.ui.activite.WDActivityListener;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Permet de gérer la luminosité de l'écran sous Android.
 *
 */
public class ScreenBrightness {

  public final static int BRIGHTNESS_AUTO = -1;

  /**
   * Récupère la luminosité de l'écran en pourcentage.
   * 
   * @return un entier compris entre 0 et 100, ou -1 en cas d'erreur.
   */
  public final static int getBrightnessPercent() {
    Context _context = AppContext.getInstance().getContext();
    if (_context == null) {
      return BRIGHTNESS_AUTO;
    }
    int _lum = -1;
    try {
      _lum = (int) Math.round(((double) Settings.System.getInt(_context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS)) / 2.55d);
    }
    catch (Settings.SettingNotFoundException e) {
      // Paramètre absent : on renvoie -1
    }
    return _lum;
  }

  private final static String SCREEN_BRIGHTNESS_MODE_KEY = "screen_brightness_mode";
  private final static int MODE_MANUAL = 0;
  private final static int MODE_AUTOMATIC = 1;

  public final static void setBrightness(int percent) throws HardwareException {
    Context _context = AppContext.getInstance().getContext();
    if (_context == null) {
      return;
    }

    try {
      PermissionManager.requirePermission(Manifest.permission.WRITE_SETTINGS);
    }
    catch (PermissionException e) {
      throw new HardwareException(101796, e.getMessage());
    }

    final ContentResolver _cr = _context.getContentResolver();

    final WDFenetre _fen = WDAppelContexte.getContexte().getCurrentWindow();

    if (percent == BRIGHTNESS_AUTO) {
      //-----
      // On fait le changement uniquement si l'on est sous FROYO ou supérieur
      if (AndroidVersion.getSdkVersion() >= ApiLevel.FROYO.getValue()) {
        android.provider.Settings.System.putInt(_cr, SCREEN_BRIGHTNESS_MODE_KEY, MODE_AUTOMATIC);
        // Si c'est le cas on peut changer la luminosité de la fenêtre via l'attribut associé
        if (_fen != null) {
          Window _win = _fen.getActivite().getWindow();
          WindowManager.LayoutParams _winlayout = _win.getAttributes();
          _winlayout.screenBrightness = -1;
          _win.setAttributes(_winlayout);
        }
      }
    }
    else {
      int lum = (int) Math.round(Math.min(255, Math.max(0, percent * 2.55d)));

      //-----
      // On fait le changement uniquement si l'on est sous FROYO ou supérieur
      if (AndroidVersion.getSdkVersion() >= ApiLevel.FROYO.getValue()) {
        android.provider.Settings.System.putInt(_cr, SCREEN_BRIGHTNESS_MODE_KEY, MODE_MANUAL);
      }
      Settings.System.putInt(_cr, Settings.System.SCREEN_BRIGHTNESS, lum);

      if (_fen != null) {
        //-----
        // Si c'est le cas on peut changer la luminosité de la fenêtre via l'attribut associé
        Window _win = _fen.getActivite().getWindow();
        WindowManager.LayoutParams _winlayout = _win.getAttributes();
        _winlayout.screenBrightness = (float) lum / 255f;
        _win.setAttributes(_winlayout);
        
        //-----
        // On ajoute un écouteur pour replacer la luminosité en automatique
        _fen.ajouterEcouteurActivite(new WDActivityListener() {
          @Override
          public void onPause(final Activity activity) {
            // On repasse la luminosité de la fenêtre en automatique si nécessaire
            Window _win = _fen.getActivite().getWindow();
            WindowManager.LayoutParams _winlayout = _win.getAttributes();
            if (_winlayout.screenBrightness != -1) {
              _winlayout.screenBrightness = -1;
              _win.setAttributes(_winlayout);
            }
            // On s'enlève de la liste des auditeurs
            _fen.supprimerEcouteurActivite(this);
          }
        });
      }
    }
  }

  public final static void setAutoBrightness(boolean bEnabled) throws HardwareException {
    if (bEnabled == isAutoBrightness()) {
      return;
    }
    setBrightness(bEnabled ? BRIGHTNESS_AUTO : getBrightnessPercent());
  }

  public final static boolean isAutoBrightness() {
    if (AndroidVersion.getSdkVersion() >= ApiLevel.FROYO.getValue()) {
      Context _context = AppContext.getInstance().getContext();
      if (_context == null) {
        return false;
      }
      final ContentResolver _cr = _context.getContentResolver();
      try {
        return android.provider.Settings.System.getInt(_cr, SCREEN_BRIGHTNESS_MODE_KEY) == MODE_AUTOMATIC;
      }
      catch (Settings.SettingNotFoundException e) {
        DebugAssert.error("Paramètre de luminosité automatique non trouvé.", e);
      }
    }
    return false;
  }
}
