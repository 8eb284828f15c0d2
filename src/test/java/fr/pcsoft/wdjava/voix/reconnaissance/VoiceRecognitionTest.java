/*
 * Tests voice recognition in the app as run by Robolectric. setUp starts the app through its
 * launcher to reach the main window's activity, then registers a fake activity that answers the
 * speech-recognition intent. recognizeSpeech blocks, so repondre runs it on a worker thread while
 * the test thread drives the main looper, finds the request started for a result and feeds it a
 * result. surLeThreadPrincipal instead makes the call on the main thread and keeps the clock
 * moving while it waits. After each test every open window is closed, so the next test starts with
 * none.
 */
package fr.pcsoft.wdjava.voix.reconnaissance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;

import com.fendenex.celinipartners.wdgen.GWDPcelinipartners;

import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.application.ProceduresDeTest;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecognitionTest {
  /**
   * Main window's activity, set in setUp; recognition requests are started from it and answered on
   * it.
   */
  private Activity fenMain;

  /** Starts the app from its launcher; returns fen_main's activity. */
  public static Activity demarrer() {
    Context context = RuntimeEnvironment.getApplication();
    Intent lancement = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Activity lanceur = Robolectric.buildActivity(GWDPcelinipartners.WDLanceur.class, lancement).setup().get();
    // Idling the main looper lets the launcher run its startup messages, which start the next
    // activity; without it getNextStartedActivity may still be null.
    shadowOf(Looper.getMainLooper()).idle();
    // The launcher only records the intent it started, so the activity class named in its
    // component is loaded by name and built here to run its setup.
    Intent suivante = shadowOf(lanceur).getNextStartedActivity();
    try {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(suivante.getComponent().getClassName());
      Activity activite = Robolectric.buildActivity(classe, suivante).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      return activite;
    } catch (ClassNotFoundException e) {
      // A missing class fails the test rather than being declared as a checked exception.
      throw new AssertionError(e);
    }
  }

  /** Runs the call in a thread of its own (it blocks), answers the activity it starts with the given result. */
  public static <T> T repondre(Activity activite, Callable<T> appel, int nCode, Intent donnees) throws Exception {
    // FutureTask carries the call's result or exception back through get, and its isDone lets both
    // polling loops stop early.
    FutureTask<T> tache = new FutureTask<>(appel);
    new Thread(tache).start();
    ShadowActivity ombre = shadowOf(activite);
    // One 5-second deadline covers both loops, so a call that never starts a request or never
    // returns ends at the final get instead of hanging.
    long fin = System.currentTimeMillis() + 5000;
    ShadowActivity.IntentForResult demande;
    // Requests with a negative code are skipped and polling goes on; each round idles the looper
    // so messages the worker posts to the main thread are handled.
    while (((demande = ombre.getNextStartedActivityForResult()) == null || demande.requestCode < 0) && !tache.isDone() && System.currentTimeMillis() < fin) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // If the loop ended by timeout or because the call had already finished, no result is
    // delivered and the call's own outcome is returned or thrown.
    if (demande != null && demande.requestCode >= 0) {
      ombre.receiveResult(demande.intent, nCode, donnees);
    }
    // After the result is delivered the worker still has to wake up and return, so the looper
    // keeps being idled in case it posts to the main thread.
    while (!tache.isDone() && System.currentTimeMillis() < fin) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // get rethrows a failure of the call wrapped in ExecutionException; a call still blocked after
    // the deadline ends here with a TimeoutException after one more second.
    return tache.get(1, TimeUnit.SECONDS);
  }

  /** Makes the call on the main thread, as a window's code does; each message handled meanwhile moves the clock 16 ms on (at most 1000). */
  public static <T> T surLeThreadPrincipal(Callable<T> appel) throws Exception {
    Handler principal = new Handler(Looper.getMainLooper());
    // Runs once per pass of the main looper while the blocking call handles messages, then reposts
    // itself; 999 runs move the clock 15,984 ms, and the 1000th fails the test.
    Runnable horloge = new Runnable() {
      int n;

      @Override
      public void run() {
        assertTrue("still waiting", ++n < 1000);
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        principal.post(this);
      }
    };
    principal.post(horloge);
    try {
      return appel.call();
    } finally {
      // Removing the reposting callback in finally stops it from running into later code, whether
      // the call returned or threw.
      principal.removeCallbacks(horloge);
    }
  }

  private String reconnaitre(String... resultats) throws Exception {
    // The recognizer's hypotheses travel as the string-list extra under EXTRA_RESULTS, one entry
    // per argument, in order.
    Intent donnees = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(resultats)));
    return repondre(fenMain, () -> VoiceRecognition.recognizeSpeech("Parlez"), Activity.RESULT_OK, donnees);
  }

  @Before
  public void setUp() {
    // The test procedures are declared before the app starts, so a name such as Tests.rappel1
    // resolves and its calls are recorded in ProceduresDeTest.appels.
    ProceduresDeTest.declarer();
    fenMain = demarrer();
    ResolveInfo reconnaisseur = new ResolveInfo();
    reconnaisseur.activityInfo = new ActivityInfo();
    reconnaisseur.activityInfo.packageName = "test.reconnaissance";
    reconnaisseur.activityInfo.name = "test.reconnaissance.Reconnaisseur";
    // Registering a ResolveInfo for ACTION_RECOGNIZE_SPEECH makes the package manager report a
    // recognizer; the last test removes it by its package name to reach the error path.
    shadowOf(fenMain.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), reconnaisseur);
  }

  @After
  public void fermerFenetres() {
    // Closes the current window until none is left; each fermer has to make getFenetreEnCours move
    // on, or the loop never ends.
    for (WDFenetre fenetre; (fenetre = WDFenetre.getFenetreEnCours()) != null; ) {
      fenetre.fermer();
    }
  }

  @Test
  public void recognizeSpeechRenvoieLesResultatsSeparesParCRLF() throws Exception {
    // Two hypotheses joined by CRLF, in recognizer order, with no trailing separator.
    assertEquals("bonjour\r\nbon jour", reconnaitre("bonjour", "bon jour"));
  }

  @Test
  public void recognizeSpeechDepuisLeThreadPrincipalAttendLeResultat() throws Exception {
    Intent donnees = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("bonjour")));
    // The answer is posted before the call starts, so it runs only when the main thread handles
    // messages inside recognizeSpeech; by then the request has been started and is found.
    new Handler(Looper.getMainLooper()).post(() -> shadowOf(fenMain).receiveResult(
        shadowOf(fenMain).getNextStartedActivityForResult().intent, Activity.RESULT_OK, donnees));
    assertEquals("bonjour", surLeThreadPrincipal(() -> VoiceRecognition.recognizeSpeech("Parlez")));
  }

  @Test
  public void commandeVocaleLanceSaProcedureJusquaRemoveCommand() throws Exception {
    int nId = VoiceRecognition.addCommand("Ouvrir", new WDProcedure("Tests.rappel1"));
    // "Ouvrir" matches "ouvrir la caisse" despite the case, and the procedure gets the whole
    // recognized text as its first argument.
    reconnaitre("ouvrir la caisse");
    assertEquals(1, ProceduresDeTest.appels.size());
    assertEquals("ouvrir la caisse", ProceduresDeTest.appels.get(0)[0].getString());
    // "fermer" matches no command, so the call count stays at one.
    reconnaitre("fermer");
    assertEquals(1, ProceduresDeTest.appels.size());

    VoiceRecognition.removeCommand(nId);
    // Once removeCommand has run, the same phrase calls nothing; removing the same id a second
    // time raises MediaException.
    reconnaitre("ouvrir la caisse");
    assertEquals(1, ProceduresDeTest.appels.size());
    try {
      VoiceRecognition.removeCommand(nId);
      fail();
    } catch (MediaException e) {
      assertNotNull(e.getMessage());
    }
  }

  @Test
  public void sansReconnaisseurErreurEtAnnulationRenvoieVide() throws Exception {
    // A cancelled recognition with no data gives the empty string, not an error.
    assertEquals("", repondre(fenMain, () -> VoiceRecognition.recognizeSpeech(""), Activity.RESULT_CANCELED, null));
    // With the recognizer unregistered, recognizeSpeech throws at once without starting a request,
    // so no worker thread is needed.
    shadowOf(fenMain.getPackageManager()).removeResolveInfosForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), "test.reconnaissance");
    try {
      VoiceRecognition.recognizeSpeech("");
      fail();
    } catch (MediaException e) {
      assertTrue(e.getMessage().length() > 0);
    }
  }
}
