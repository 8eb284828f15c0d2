/*
 * Runs one AndroidX biometric prompt at a time and reports the outcome to a WD callback as a
 * status code and a message. authenticate stores the callback in g_callback, builds the prompt on
 * the current AppCompat activity with the application title, and returns at once. The prompt's
 * callbacks later call notifyResult and clear g_callback, which is what allows the next request.
 * notifyResult posts the call to the callback through the DataBufferUtils handler instead of
 * running it inline.
 */
package fr.pcsoft.wdjava.hardware;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.activite.CurrentActivity;

@TargetApi(Build.VERSION_CODES.P)
public class BiometricAuth {

	/**
	 * Status codes passed as the first callback argument: success, failure, hardware error and
	 * cancellation.
	 */
	private static final int AUTH_SUCCESS = 0;
	private static final int AUTH_FAILED = 1;
	private static final int AUTH_ERROR = 2;
	private static final int AUTH_CANCELLED = 3;

	/**
	 * Non-null exactly while a prompt is pending; shared by authenticate, the prompt callbacks
	 * and notifyResult.
	 */
	private static WDCallback g_callback;
	
	public synchronized static void authenticate(WDProcedure trf,String libelleSousTitre, String libelleAnnuler) {
		// While a prompt is pending, the new request is refused and no second prompt is opened.
		if(g_callback!=null) {
			notifyResult(WDCallback.create(trf, -1, true), AUTH_FAILED, ResourceMessages.getErrorMessage("AUTHENTIFICATION_BIOMETRIQUE_EN_COURS"));
			return;
		}
		g_callback = WDCallback.create(trf, -1, true);
		Activity current = CurrentActivity.getActivity();
		
		DebugAssert.assertInstanceOf(current,AppCompatActivity.class,"Aucune activité en cours.");
		
		// notifyResult reads g_callback, so the failure is reported before the field is cleared.
		// Clearing it first would drop the result.
		if(!(current instanceof AppCompatActivity)) {
			notifyResult(AUTH_FAILED, ResourceMessages.getErrorMessage("ECHEC_AUTHENTIFICATION"));
			g_callback = null;
			return;
		}

		AppContext app = AppContext.getInstance();
		String libelleTitre = app.getDialogTitle();
		// The application's custom title is preferred; the default title is used when none is set.
		if(libelleTitre == null)
			libelleTitre = app.getApplicationName();
		
		// The prompt callbacks run on the activity's main executor.
		BiometricPrompt authentification = new BiometricPrompt((AppCompatActivity)current, ContextCompat.getMainExecutor(current),
				new BiometricPrompt.AuthenticationCallback() {
			    @Override
			    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
			        super.onAuthenticationError(errorCode, errString);
			        // Hardware that is unavailable or absent yields AUTH_ERROR, and the Cancel
			        // button yields AUTH_CANCELLED with no detail. A user cancel keeps AUTH_FAILED
			        // with a localized text, and any other code keeps AUTH_FAILED with the
			        // platform's text. The detail follows the failure prefix after a CRLF.
			        int iStatus = AUTH_FAILED;
			        switch(errorCode) {
			        	case BiometricPrompt.ERROR_HW_UNAVAILABLE:
			        		iStatus = AUTH_ERROR;
			        		break;
			        	case BiometricPrompt.ERROR_USER_CANCELED:
				        	errString = ResourceMessages.getErrorMessage("ACTION_ANNULEE_UTILISATEUR");			        	
			        		break;
			        	case BiometricPrompt.ERROR_HW_NOT_PRESENT:
			        		iStatus = AUTH_ERROR;
			        		break;
			        	case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
			        		iStatus = AUTH_CANCELLED;
			        		errString = "";
			        		break;
			        }
			        notifyResult(iStatus, ResourceMessages.getErrorMessage("#ECHEC_AUTHENTIFICATION")+"\r\n"+errString);
			        g_callback = null;
			    }

			    @Override
			    public void onAuthenticationFailed() {
			        super.onAuthenticationFailed();
			    }

			    @Override
			    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
			        super.onAuthenticationSucceeded(result);
			        notifyResult(AUTH_SUCCESS,"");
			        g_callback = null;
			    }
			});
		
		BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                      .setTitle(libelleTitre)
                      .setSubtitle(libelleSousTitre)
                      .setNegativeButtonText(libelleAnnuler).build();
		authentification.authenticate(promptInfo);

	}
	
	private static void notifyResult(int iStatus,String libelle){		
		// The callback is captured now so the posted task still runs after the caller clears
		// g_callback. With no pending callback, nothing is sent.
		notifyResult(g_callback, iStatus, libelle);
	}

	private static void notifyResult(final WDCallback callback, int iStatus,String libelle){
		if(callback!=null) {
			final int status = iStatus; 
			final String message = libelle;
			ThreadUtils.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					callback.execute(new WDObjet[]{new WDEntier4(status),new WDChaine(message)});
				}
			});
		}
	}
}
