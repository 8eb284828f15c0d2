/*
 * Tests the camera field in Robolectric: preview display, photo and video capture, flash, torch,
 * zoom and camera properties, QR decoding and refused permissions. setUp declares the test
 * procedures, clears the CameraScene image and opens the main window. creerChamp then builds a
 * WDChampCameraV2 the way generated code does, adds it to the current window and lets the looper
 * run 150 ms. The field's events are captured in evenements, and capture results arrive through
 * the Tests.rappel2 procedure, whose calls are read from ProceduresDeTest.appels. @After closes
 * windows until none is open.
 */
package fr.pcsoft.wdjava.ui.champs.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.application.ProceduresDeTest;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.voix.reconnaissance.VoiceRecognitionTest;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.CameraScene;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
  private Activity fenMain;
  /** Events of the field (number, then its parameters), as its generated code would run them. */
  private final List<Object[]> evenements = new ArrayList<>();

  @Before
  public void setUp() {
    ProceduresDeTest.declarer();
    // Clearing the CameraScene image keeps one test's picture out of the next test.
    CameraScene.setImage(null);
    fenMain = VoiceRecognitionTest.demarrer();
  }

  @After
  public void fermerFenetres() {
    // Each fermer has to change getFenetreEnCours, or this loop would never end.
    for (WDFenetre fenetre; (fenetre = WDFenetre.getFenetreEnCours()) != null; ) {
      fenetre.fermer();
    }
  }

  private static void autoriser(String... permissions) {
    // The permissions are granted on the shadow application. A test that skips this call sees them
    // as not granted, which the last test relies on.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
  }

  private static void attendre(int nMs) {
    // Moves the main looper clock forward by nMs and runs every task due in that time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(nMs));
  }

  /** A camera field described in fen_main the way generated code describes its fields. */
  private WDChampCameraV2 creerChamp(final int nZoneDecodage) {
    final WDFenetre fenetre = WDFenetre.getFenetreEnCours();
    WDChampCameraV2 champ = new WDChampCameraV2() {
      @Override
      protected WDObjet executerTraitement(int nEvenement) {
        // Each event is recorded with its parameters before it is handled. Event 237 answers true
        // directly instead of running the inherited processing.
        evenements.add(new Object[] {nEvenement, getParametresEvenement()});
        return nEvenement == 237 ? new WDBooleen(true) : super.executerTraitement(nEvenement);
      }
    };
    champ.setFenetre(fenetre);
    champ.setNom("Camera1");
    champ.setPositionInitiale(0, 0);
    champ.setTailleInitiale(320, 240);
    champ.setVisibleInitial(true);
    champ.setParamCamera(WDChampCameraV2.CAMERA_BACK, WDChampCameraV2.FLASH_OFF);
    champ.setParamGesture(true, true);
    champ.setParamPrevisualisation(WDChampCameraV2.SCALE_FILL_CENTER);
    // Barcode decoding is only configured for a zone above 0; with 0 the call is skipped.
    if (nZoneDecodage > 0) {
      champ.setParamDecodageCodeBarres(1, 0, nZoneDecodage);
    }
    champ.activerEcouteurClic();
    champ.terminerInitialisation();
    fenetre.ajouter("Camera1", champ);
    // Queued startup work gets 150 ms of looper time before the field is returned.
    attendre(150);
    return champ;
  }

  private static Bitmap dessiner(View vue) {
    // The view must already be laid out: a zero width or height makes createBitmap throw
    // IllegalArgumentException.
    Bitmap image = Bitmap.createBitmap(vue.getWidth(), vue.getHeight(), Bitmap.Config.ARGB_8888);
    vue.draw(new Canvas(image));
    return image;
  }

  @Test
  public void previsualisationAffichéeEtPhotoDansLeRepertoireDeTravail() throws Exception {
    autoriser(Manifest.permission.CAMERA);
    Bitmap scene = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    scene.eraseColor(Color.GREEN);
    CameraScene.setImage(scene);
    WDChampCameraV2 champ = creerChamp(0);

    View preview = champ.getCompPrincipal();
    assertTrue(preview.isShown());
    assertTrue(preview.getWidth() > 0);
    Bitmap affiche = dessiner(preview);
    // The centre of the drawn preview has the green of the 64x48 scene.
    assertEquals(Color.GREEN, affiche.getPixel(affiche.getWidth() / 2, affiche.getHeight() / 2));
    preview.performClick();
    attendre(10);
    // A click on the preview raises event 18 once the looper runs.
    assertEquals(18, evenements.get(evenements.size() - 1)[0]);

    champ.takePicture(new WDProcedure("Tests.rappel2"));
    ProceduresDeTest.attendre(1);
    WDObjet[] appel = ProceduresDeTest.appels.get(0);
    // The procedure's first argument is the success flag and its second is the file path.
    assertTrue(appel[0].getBoolean());
    File photo = new File(appel[1].getString());
    assertEquals(new File(champ.getProp(EWDPropriete.PROP_REPERTOIREDETRAVAIL).getString()), photo.getParentFile());
    // The photo sits in the working directory given by the property, and its name is img_, 8
    // digits, an underscore, 9 digits and .jpeg.
    assertTrue(photo.getName(), photo.getName().matches("img_\\d{8}_\\d{9}\\.jpeg"));
    Bitmap lue = BitmapFactory.decodeFile(photo.getPath());
    assertNotNull(lue);
    // The decoded photo keeps the 64-pixel width of the scene.
    assertEquals(64, lue.getWidth());
  }

  @Test
  public void videoDuLancementALArret() throws Exception {
    autoriser(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    WDChampCameraV2 champ = creerChamp(0);
    champ.startRecording(new WDProcedure("Tests.rappel2"));
    attendre(1500);
    // 1.5 s of recording brings no callback; the procedure is called only after stopRecording.
    assertTrue(ProceduresDeTest.appels.isEmpty());
    champ.stopRecording();
    ProceduresDeTest.attendre(1);
    WDObjet[] appel = ProceduresDeTest.appels.get(0);
    assertTrue(appel[0].getBoolean());
    File video = new File(appel[1].getString());
    assertTrue(video.getName(), video.getName().matches("vid_\\d{8}_\\d{9}\\.mp4"));
    try (DataInputStream in = new DataInputStream(new FileInputStream(video))) {
      byte[] entete = new byte[44];
      in.readFully(entete);
      // In the MP4 header, the ftyp box type sits at offset 4 and the mvhd type at offset 36.
      assertEquals("ftyp", new String(entete, 4, 4, "US-ASCII"));
      assertEquals("mvhd", new String(entete, 36, 4, "US-ASCII"));
      // Bytes 40 to 43 hold the mvhd version and flags. In its version 0 layout, the 12 skipped
      // bytes are the creation time, modification time and timescale, so the int read next is the
      // duration, which must be at least 1500 timescale units.
      assertTrue(in.skipBytes(12) == 12 && in.readInt() >= 1500);
    }
  }

  @Test
  public void flashTorcheZoomEtCameraModifiesEtRelus() {
    autoriser(Manifest.permission.CAMERA);
    WDChampCameraV2 champ = creerChamp(0);
    champ.setProp(EWDPropriete.PROP_FLASH, new WDEntier4(WDChampCameraV2.FLASH_AUTO));
    assertEquals(WDChampCameraV2.FLASH_AUTO, champ.getProp(EWDPropriete.PROP_FLASH).getInt());
    champ.setProp(EWDPropriete.PROP_TORCHE, new WDEntier4(WDChampCameraV2.TORCH_ON));
    // Setting TORCH_ON reads back as TORCH_ON_STATE, a separate constant for the torch's current
    // state.
    assertEquals(WDChampCameraV2.TORCH_ON_STATE, champ.getProp(EWDPropriete.PROP_TORCHE).getInt());
    // hidden, the field lets the camera go (the torch goes out); shown again, it takes it back and relights the torch
    champ.setVisibleInitial(false);
    assertEquals(WDChampCameraV2.TORCH_OFF_STATE, champ.getProp(EWDPropriete.PROP_TORCHE).getInt());
    champ.setVisibleInitial(true);
    assertEquals(WDChampCameraV2.TORCH_ON_STATE, champ.getProp(EWDPropriete.PROP_TORCHE).getInt());
    champ.setProp(EWDPropriete.PROP_CAMERA, new WDEntier4(WDChampCameraV2.CAMERA_FRONT));
    assertEquals(WDChampCameraV2.CAMERA_FRONT, champ.getProp(EWDPropriete.PROP_CAMERA).getInt());

    double dMax = champ.getProp(EWDPropriete.PROP_ZOOMMAX).getDouble();
    assertTrue(dMax > champ.getProp(EWDPropriete.PROP_ZOOMMIN).getDouble());
    // Clearing the list first makes the last event after the zoom change belong to it: event 297.
    evenements.clear();
    champ.setProp(EWDPropriete.PROP_ZOOM, new WDReel(2.5));
    assertEquals(2.5, champ.getProp(EWDPropriete.PROP_ZOOM).getDouble(), 1e-6);
    attendre(10);
    assertEquals(297, evenements.get(evenements.size() - 1)[0]);
    champ.setProp(EWDPropriete.PROP_ZOOM, new WDReel(dMax * 4));
    // A zoom four times the maximum is clamped to the maximum.
    assertEquals(dMax, champ.getProp(EWDPropriete.PROP_ZOOM).getDouble(), 1e-6);

    // read-only property: an error is shown, the value stays
    champ.setProp(EWDPropriete.PROP_ZOOMMAX, new WDReel(1));
    assertTrue(WDErreurManager.getDernierMessage().contains("ZoomMax"));
    // The failed write leaves ZoomMax at its earlier value.
    assertEquals(dMax, champ.getProp(EWDPropriete.PROP_ZOOMMAX).getDouble(), 1e-6);
  }

  @Test
  public void codeQRDansLImageAtteintLEvenement237AvecSonTexte() throws Exception {
    autoriser(Manifest.permission.CAMERA);
    String texte = "https://exemple.fr/commande/42";
    BitMatrix matrice = new QRCodeWriter().encode(texte, BarcodeFormat.QR_CODE, 320, 240);
    Bitmap scene = Bitmap.createBitmap(matrice.getWidth(), matrice.getHeight(), Bitmap.Config.ARGB_8888);
    for (int y = 0; y < matrice.getHeight(); y++) {
      for (int x = 0; x < matrice.getWidth(); x++) {
        // Each set module of the QR matrix becomes a black pixel and every other pixel white, in a
        // bitmap the size of the matrix, which becomes the camera scene.
        scene.setPixel(x, y, matrice.get(x, y) ? Color.BLACK : Color.WHITE);
      }
    }
    CameraScene.setImage(scene);
    WDChampCameraV2 champ = creerChamp(90);
    // The zone value 90 turns barcode decoding on, and 500 ms of looper time gives the analysis
    // time to find the code.
    attendre(500);

    List<Object[]> decodes = new ArrayList<>();
    for (Object[] evenement : evenements) {
      if ((Integer) evenement[0] == 237) {
        decodes.add(evenement);
      }
    }
    // the event answered true: decoding stops after the first code
    assertEquals(1, decodes.size());
    // The decoded text is the first parameter of event 237.
    assertEquals(texte, ((WDObjet[]) decodes.get(0)[1])[0].getString());
    assertFalse(champ.isBarCodeDecodingEnabled());
  }

  @Test
  public void permissionsRefuseesLaProcedureRecoitUnEchec() throws Exception {
    WDChampCameraV2 champ = creerChamp(0);
    champ.takePicture(new WDProcedure("Tests.rappel2"));
    ProceduresDeTest.attendre(1);
    assertFalse(ProceduresDeTest.appels.get(0)[0].getBoolean());
    // With no permission granted, takePicture still calls the procedure, with false and an empty
    // path.
    assertEquals("", ProceduresDeTest.appels.get(0)[1].getString());

    // camera granted, microphone refused: no recording
    autoriser(Manifest.permission.CAMERA);
    champ.startRecording(new WDProcedure("Tests.rappel2"));
    ProceduresDeTest.attendre(2);
    assertFalse(ProceduresDeTest.appels.get(1)[0].getBoolean());
    // The camera permission alone is not enough to record. The second call reports false, and its
    // text names the field Camera1.
    assertTrue(ProceduresDeTest.appels.get(1)[1].getString().contains("Camera1"));
  }
}
