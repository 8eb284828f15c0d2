/*
 * Starts the app from its manifest launcher and creates each started activity by hand. It then
 * checks fen_main and fen_msg through both the window objects and the Android views they build.
 * Fields are found by their view tag, which holds the field name. Open windows live in shared
 * static state, so every window is closed after each test.
 */
package com.fendenex.celinipartners.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.popup.FieldErrorBubble;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The app's start (launcher, splash, fen_main) and its two windows. */
@RunWith(RobolectricTestRunner.class)
public class FenetresTest {

  /** Starts the app from the manifest's launcher, as Android does; returns fen_main's activity. */
  private static Activity demarrer() {
    Context context = RuntimeEnvironment.getApplication();
    Intent lancement = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    // The launch intent must name the project's launcher class; otherwise the activity built below
    // would not be the one Android starts.
    assertEquals(GWDPcelinipartners.WDLanceur.class.getName(), lancement.getComponent().getClassName());
    Activity lanceur = Robolectric.buildActivity(GWDPcelinipartners.WDLanceur.class, lancement).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    // The launcher finishes once it has started the next activity, and ouvrirActivite then builds
    // that activity.
    assertTrue(lanceur.isFinishing());
    return ouvrirActivite(lanceur);
  }

  /** Creates the activity that the given one started (Robolectric records it and leaves it to the test). */
  private static Activity ouvrirActivite(Activity depuis) {
    // Robolectric only records the started intent; the activity exists only once it is built here.
    // Idling the looper lets its window finish opening.
    Intent intent = shadowOf(depuis).getNextStartedActivity();
    assertNotNull(intent);
    try {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> classe =
          (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      Activity activite = Robolectric.buildActivity(classe, intent).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      return activite;
    } catch (ClassNotFoundException e) {
      // A missing class makes the test fail as an assertion rather than as a checked exception.
      throw new AssertionError(e);
    }
  }

  private static View champ(Activity activite, String nom) {
    View vue = activite.getWindow().getDecorView().findViewWithTag(nom);
    // The field name is the assertion message, so a missing tag names the missing field.
    assertNotNull(nom, vue);
    return vue;
  }

  @After
  public void fermerFenetres() {
    // Each close changes the current window, so the loop ends once no window is left.
    for (WDFenetre fenetre; (fenetre = WDFenetre.getFenetreEnCours()) != null; ) {
      fenetre.fermer();
    }
  }

  @Test
  public void lancementOuvreFenMain() {
    Activity activite = demarrer();
    assertTrue(activite instanceof GWDFfen_main.WDActiviteFenetre);
    GWDFfen_main fenMain = GWDPcelinipartners.getInstance().getfen_main();
    // fen_main must be the current window of the call context, and the same object the project
    // holds.
    assertSame(fenMain, WDAppelContexte.getContexte().getCurrentWindow());
    assertEquals("fen_main", fenMain.getName());
    for (String nom : new String[] {"Date", "Saisie1", "Saisie2", "Saisie3", "Saisie7", "sai_numtel", "sai_password"}) {
      assertTrue(nom, champ(activite, nom) instanceof EditText);
    }
    assertEquals("Bienvenue", fenMain.mWD_lib_user.getString());
    // the project start declared the three procedure collections
    for (String collection : new String[] {"ProcéduresGlobales", "ProcéduresGlobales0", "COL_DB"}) {
      assertNotNull(collection, GWDPcelinipartners.getInstance().getCollectionByName(collection));
    }
  }

  @Test
  public void valeurDuChampALEcran() {
    Activity activite = demarrer();
    // A value set on the window's field must reach the EditText on screen.
    GWDPcelinipartners.getInstance().getfen_main().mWD_Saisie1.setValeur("Ada");
    assertEquals("Ada", ((EditText) champ(activite, "Saisie1")).getText().toString());
  }

  @Test
  public void notificationInfoOuvreFenMsgPuisBouton1LaFerme() {
    Activity principale = demarrer();
    GWDPcelinipartners projet = GWDPcelinipartners.getInstance();
    // The procedure opens fen_msg by starting an activity from fen_main's activity; ouvrirActivite
    // then creates it.
    GWDCPProceduresGlobales.fWD_notificationInfo();
    Activity message = ouvrirActivite(principale);
    assertSame(projet.mWD_fen_msg, WDAppelContexte.getContexte().getCurrentWindow());
    assertEquals(WDFenetre.ETAT_ACTIF, WDAPIFenetre_Commun.fenEtat(new WDChaineU("fen_msg")).getInt());
    ImageView image = (ImageView) champ(message, "Image1");
    assertNotNull(image.getDrawable());
    for (String nom : new String[] {"Image1", "Multimédia1", "Bouton1"}) {
      View vue = champ(message, nom);
      assertEquals(nom, View.VISIBLE, vue.getVisibility());
      // Positive sizes show the views were laid out, not only made visible.
      assertTrue(nom, vue.getWidth() > 0 && vue.getHeight() > 0);
    }
    assertEquals(View.INVISIBLE, champ(message, "Libellé1").getVisibility());

    // Clicking Bouton1 finishes fen_msg's activity. fen_main becomes current again, and FenEtat
    // reports fen_msg as not open.
    champ(message, "Bouton1").performClick();
    assertTrue(message.isFinishing());
    assertSame(projet.mWD_fen_main, WDAppelContexte.getContexte().getCurrentWindow());
    assertEquals(WDFenetre.ETAT_INEXISTANT, WDAPIFenetre_Commun.fenEtat(new WDChaineU("fen_msg")).getInt());
  }

  @Test
  public void infoAfficheUnDialogueSurLaFenetreEnCours() {
    demarrer();
    WDAPIDialogue.info("Veuillez vérifier votre connexion internet");
    AlertDialog dialogue = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialogue.isShowing());
    assertEquals("Veuillez vérifier votre connexion internet", shadowOf(dialogue).getMessage().toString());
  }

  @Test
  public void uITelDispoSelonLEtatDesFenetres() {
    demarrer();
    // FEN_utrago is no window of the project: FenEtat answers "not open", which is not 8
    assertEquals(WDFenetre.ETAT_INEXISTANT, WDAPIFenetre_Commun.fenEtat(new WDChaineU("FEN_utrago")).getInt());
    // With FEN_utrago not open, the procedure answers true.
    assertTrue(GWDCPProceduresGlobales0.fWD_uITelDispo().getBoolean());
    // FEN_MAIN in capitals still finds fen_main, so window names match regardless of case, and
    // fen_main is still active after the procedure.
    assertEquals(WDFenetre.ETAT_ACTIF, WDAPIFenetre_Commun.fenEtat(new WDChaineU("FEN_MAIN")).getInt());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void bulleDErreurDeSaisie3ACoteDuChamp() {
    Activity activite = demarrer();
    GWDFfen_main fenMain = GWDPcelinipartners.getInstance().getfen_main();
    // The EditText sits inside a container, and that container's bounds (top at 220) are what the
    // icon is compared against.
    View saisie3 = (View) champ(activite, "Saisie3").getParent();
    assertEquals(220, saisie3.getTop());
    FieldErrorBubble bulle = new FieldErrorBubble(fenMain.mWD_Saisie3);
    bulle.showIcon(1);
    bulle.setMessage("Numero de telephone invalide");
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(bulle.isShowing());
    android.view.ViewGroup conteneur = (android.view.ViewGroup) fenMain.getCompPrincipal();
    // The bubble's icon is added as the last child of the window's main component.
    View icone = conteneur.getChildAt(conteneur.getChildCount() - 1);
    // placement par défaut : dans la zone de saisie, sur sa droite, centrée en hauteur
    assertTrue(icone.getLeft() > saisie3.getLeft() && icone.getRight() <= saisie3.getRight());
    // Equal sums of top and bottom mean equal vertical centres, within one pixel. For example, a
    // field from 220 to 300 gives 520, and so does an icon from 250 to 270.
    assertEquals(saisie3.getTop() + saisie3.getBottom(), icone.getTop() + icone.getBottom(), 1);
    bulle.hide();
    // hide removes the icon from the view tree.
    assertNull(icone.getParent());
  }
}
