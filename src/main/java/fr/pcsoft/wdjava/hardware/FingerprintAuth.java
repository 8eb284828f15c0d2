/*
 * Runs one fingerprint authentication at a time behind a dialog and reports the outcome to a
 * WDCallback as an integer code and a text. authenticate stores the callback, checks the hardware,
 * builds and shows the dialog, then starts platform authentication with a receiver that forwards
 * to this object while its session is current. The platform callbacks or the dialog buttons post a result to the handler and then end
 * the session through reset. A non-null cancellationSignal marks a session in progress; reset
 * clears it on every ending path.
 */
package fr.pcsoft.wdjava.hardware;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.activite.CurrentActivity;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.image.svg.SvgUtils;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

/**
 * Singleton qui permet d'authentifier l'application par empreinte du doigt
 *
 */
@TargetApi ( Build.VERSION_CODES.M )
public class FingerprintAuth extends FingerprintManager.AuthenticationCallback
{
  /**
   * Code retour d'une authentification réussie.
   */
  private static final int RESULT_SUCCESS = 0;
  /**
   * Code retour d'une authentification annulée ou en erreur.
   */
  private static final int RESULT_CANCELLED = 1;
  /**
   * Code retour quand il n'y a pas de capteur ou aucune empreinte enregistrée.
   */
  private static final int RESULT_NEGATIVE = 2;
  /**
   * Code retour d'un clic sur le bouton neutre.
   */
  private static final int          RESULT_FAILED          = 3;
  // Base name of the raw dialog icon; authenticate appends _black or _white depending on the
  // current window.
  private static final String       WM_FINGERPRINT_RESOURCE   = "wm_fingerprint";
  /**
   * Instance unique du singleton.
   */
  private static       FingerprintAuth instance            = null;
  // Per-session state; reset clears all of it, and while callback is null postResult does nothing.
  private WDCallback        callback           = null;
  private CancellationSignal cancellationSignal = null;
  private AlertDialog       dialog             = null;
  // Counts unrecognized fingerprints in the current session; only the first one changes the
  // dialog.
  private int                failedAttempts     = 0;
  // Obtained once per instance; authenticate treats a null manager like missing hardware.
  private FingerprintManager fingerprintManager = ( FingerprintManager )AppContext.getInstance()
    .getSystemService ( Context.FINGERPRINT_SERVICE );

  /**
   * Private Constructeur
   */
  private FingerprintAuth()
  {
    super();
  }

  // Stops the platform authentication if one was started, then dismisses the dialog and clears the
  // session; reached from the dialog's cancel and neutral-button paths.
  private void cancelAuthentication()
  {
    if ( cancellationSignal != null )
    {
      cancellationSignal.cancel();
    }

    reset();
  }

  private void postResult ( final int code, final String errorText )
  {
    // The callback is captured before posting because reset clears the field right after most
    // postResult calls; the runnable keeps the callback of the session that just ended.
    final WDCallback cb = callback;
    if ( cb != null )
    {
      ThreadUtils.getMainHandler().post ( new Runnable()
      {
        @Override
        public void run()
        {
          // Callback parameters are the result code (0 on success, 1 on cancel or platform error,
          // 2 with no sensor or no enrolled fingerprint, 3 from the neutral button) and a message,
          // which is empty except on cancel or error.
          cb.execute ( new WDObjet[]{ new WDEntier4( code ), new WDChaine( errorText ) } );
        }
      } );
    }
  }

  /**
   * Retourne l'instance unique du singleton.
   *
   * @return Singleton/Current Fingerprint Authentifier
   */
  public static final FingerprintAuth getInstance()
  {
    if ( instance == null )
    {
      instance = new FingerprintAuth();
    }

    return instance;
  }

  // Clearing cancellationSignal is what allows authenticate to start a new session.
  private final void reset()
  {
    callback = null;
    cancellationSignal = null;
    failedAttempts = 0;

    if ( dialog != null )
    {
      dialog.dismiss();
      dialog = null;
    }
  }

  // Does nothing while a session is in progress, and keeps that session's callback. Otherwise the
  // result always arrives through the callback, never as a return value: at once with code 2 when
  // authentication is impossible, and later from the dialog or the platform callbacks.
  public final synchronized void authenticate ( WDProcedure callbackPtr, String title, String cancel )
  {
    if ( cancellationSignal != null )
    {

      return;
    }
    // Created before the hardware check so the code 2 path can report through it.
    callback = WDCallback.create ( callbackPtr, -1, true );

    if ( fingerprintManager == null || !fingerprintManager.isHardwareDetected() || !fingerprintManager
      .hasEnrolledFingerprints() )
    {
      /**
       * Pas de capteur ou aucune empreinte enregistrée donc on lance le callback en échec
       */
      postResult ( RESULT_NEGATIVE, "" );

      return;
    }

    /*
     * Ouverture du dialog d'authentification
     */
    AppContext contexte = AppContext.getInstance();
    contexte.waitForActivity();

    Activity activity = CurrentActivity.getActivity();


    DebugAssert.assertNotNull ( activity, "Aucune activité en cours." );

    if ( activity == null )
    {

      return;
    }

    AlertDialog.Builder builder = new AlertDialog.Builder ( activity );
    builder.setCancelable ( true );
    builder.setOnCancelListener ( new DialogInterface.OnCancelListener()
    {
      @Override
      public void onCancel ( DialogInterface dialog )
      {
        // Reached whenever the dialog is cancelled, including by the negative button's
        // dialog.cancel(); the result is posted before cancelAuthentication clears the callback.
        postResult ( RESULT_CANCELLED, ResourceMessages.getErrorMessage ( "#ACTION_ANNULEE_UTILISATEUR" ) );
        cancelAuthentication();
      }
    } );
/*
Titre du dialogue, à défaut le nom de l'application
*/
    String titre = contexte.getDialogTitle();
    if ( titre == null )
    {
      titre = contexte.getApplicationName();
    }
    builder.setTitle ( titre );

    WDFenetre fenetre = WDAppelContexte.getContexte().getCurrentWindow();

    String resource;
    // Without a current window the black icon is used; the white one is used only for a dark
    // window.
    if ( fenetre == null || !fenetre.isGabaritSombre() )
    {
      resource = FingerprintAuth.WM_FINGERPRINT_RESOURCE + "_black";
    }
    else
    {
      resource = FingerprintAuth.WM_FINGERPRINT_RESOURCE + "_white";
    }

    Resources resources = contexte.getResources();

    // 0 means no such raw resource exists, and the dialog then has no image.
    int rawId = resources.getIdentifier ( resource, "raw", contexte.getPackageName() );

    if ( rawId > 0 )
    {
      int taille = DisplayUtils.toPixels ( 72, 3 );

      Bitmap image = SvgUtils.createBitmap ( rawId, taille, taille );

      // If the bitmap cannot be built, the dialog also goes without an image.
      if ( image != null )
      {
        /*
        Création de l'image
        */
        ImageView imageView = new ImageView ( activity );
        imageView.setImageBitmap ( image );
        /*
        On ajoute l'image
         */
        builder.setView ( imageView );
      }
    }

    builder.setMessage ( title );

/*
Création des boutons
 */

    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick ( DialogInterface dialog, int which )
      {
        // The neutral button ends the session with code 3, the negative button cancels the dialog
        // so the cancel listener reports code 1, and other buttons do nothing here.
        switch ( which )
        {
          case DialogInterface.BUTTON_NEUTRAL:
            postResult ( RESULT_FAILED, "" );
            cancelAuthentication();
            break;
          case DialogInterface.BUTTON_NEGATIVE:
            dialog.cancel();
            break;
          default:
            break;
        }
      }
    };


    builder.setNegativeButton ( ResourceMessages.getUiMessage ( "#ANNULER" ), listener );
    builder.setNeutralButton ( cancel, listener );

    dialog = builder.create();

    /*
    Lancement de l'attente de l'empreinte du doigt.
     */

    final CancellationSignal signal = new CancellationSignal();
    cancellationSignal = signal;
    // Started before the dialog is shown; this object receives the platform's success, failure and
    // error callbacks while this session is still the current one.
    fingerprintManager.authenticate ( null, signal, 0, new FingerprintManager.AuthenticationCallback()
    {
      @Override
      public void onAuthenticationError ( int errorCode, CharSequence errString )
      {
        if ( cancellationSignal == signal )
        {
          FingerprintAuth.this.onAuthenticationError ( errorCode, errString );
        }
      }

      @Override
      public void onAuthenticationFailed()
      {
        if ( cancellationSignal == signal )
        {
          FingerprintAuth.this.onAuthenticationFailed();
        }
      }

      @Override
      public void onAuthenticationSucceeded ( FingerprintManager.AuthenticationResult result )
      {
        if ( cancellationSignal == signal )
        {
          FingerprintAuth.this.onAuthenticationSucceeded ( result );
        }
      }
    }, null );

    dialog.show();

    /*
    Pas d'annulation par un touch en dehors du dialog
    */
    dialog.setCanceledOnTouchOutside ( false );
/*
Pas de bouton neutre avant échec de l'authentification
 */
    Button neutralButton = dialog.getButton ( DialogInterface.BUTTON_NEUTRAL );
    // Hidden until the first failed attempt, when onAuthenticationFailed may show it.
    neutralButton.setVisibility ( View.GONE );

    return;
  }

  @Override
  public void onAuthenticationError ( int errorCode, CharSequence errString )
  {
    super.onAuthenticationError ( errorCode, errString );
    /*
    Erreur de l'authentification : on notifie l'échec et on ferme le dialog
     */
    postResult ( RESULT_CANCELLED, ResourceMessages.getErrorMessage ( "#ECHEC_AUTHENTIFICATION" ) + "\r\n" + errString );
    // After reset the callback is null, so any later platform callback for this session posts
    // nothing.
    reset();
  }

  // The session stays open after a failed match: only the first failure changes the title and may
  // reveal the neutral button, and later failures just raise the count.
  @Override
  public void onAuthenticationFailed()
  {
    super.onAuthenticationFailed();

    /*
    Empreinte non reconnue
     */
    failedAttempts++;
    /*
    Affichage dans la page après le 1er échec
    */
    if ( failedAttempts == 1 )
    {
      /*
      Changement du titre
     */
      dialog.setTitle ( ResourceMessages.getUiMessage ( "#REESSAYER" ) );

      /*
      Affichage du bouton neutre
       */
      Button neutralButton = dialog.getButton ( DialogInterface.BUTTON_NEUTRAL );

      if ( neutralButton != null )
      {
        // The neutral button is shown only when it has a label.
        if ( !StringUtils.isEmpty ( neutralButton.getText().toString() ) )
        {
          neutralButton.setVisibility ( View.VISIBLE );
        }
      }
    }
  }

  // Reports code 0 with an empty text, then dismisses the dialog and ends the session.
  @Override
  public void onAuthenticationSucceeded ( FingerprintManager.AuthenticationResult result )
  {
    super.onAuthenticationSucceeded ( result );
    postResult ( RESULT_SUCCESS, "" );
    reset();
  }
}
