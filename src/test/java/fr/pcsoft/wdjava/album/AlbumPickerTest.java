/*
 * Tests picking an image from a gallery and saving images back to it under Robolectric. setUp
 * registers a fake content provider that serves one PNG file, plus an activity that answers the
 * image GET_CONTENT intent. The voice recognition test helper runs each pick and answers the
 * started activity with a result carrying the photo URI. Most tests call autoriser to grant
 * storage permissions and mount external storage; the test that skips it checks the refusal
 * errors. Windows left open are closed after each test.
 */
package fr.pcsoft.wdjava.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.fendenex.celinipartners.wdgen.GWDCPProceduresGlobales;
import com.fendenex.celinipartners.wdgen.GWDPcelinipartners;

import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.application.ProceduresDeTest;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.voix.reconnaissance.VoiceRecognitionTest;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.concurrent.ExecutionException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlbumPickerTest {
  /**
   * Content served by the gallery provider and written as photo2.png; the tests compare copies
   * against it byte for byte.
   */
  static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R'};
  /**
   * URI under the test.album authority that setUp binds the Galerie provider to; it is the item
   * the fake album returns.
   */
  static final Uri PHOTO = Uri.parse("content://test.album/images/1");

  /** The gallery's provider: one image, stored on the device as DCIM/photo1.png. */
  public static class Galerie extends ContentProvider {
    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] colonnes, String selection, String[] args, String tri) {
      // Whatever the URI or selection, one row is returned whose DATA column gives the device
      // path; the picked copy takes the file name photo1.png from it.
      MatrixCursor curseur = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
      curseur.addRow(new Object[] {"/storage/emulated/0/DCIM/photo1.png"});
      return curseur;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      try {
        // Each open writes a fresh temporary file, so every read gets the full content from its
        // first byte.
        File fichier = File.createTempFile("galerie", ".png");
        Files.write(fichier.toPath(), PNG);
        return ParcelFileDescriptor.open(fichier, ParcelFileDescriptor.MODE_READ_ONLY);
      } catch (java.io.IOException e) {
        // openFile may only throw FileNotFoundException, so an I/O failure is rethrown as one,
        // keeping its message.
        throw new FileNotFoundException(e.getMessage());
      }
    }

    @Override
    public String getType(Uri uri) {
      return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues valeurs) {
      // Writes are not supported: nothing is stored and no row is reported as changed.
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues valeurs, String selection, String[] args) {
      return 0;
    }
  }

  private Activity fenMain;

  @Before
  public void setUp() {
    // Declares the test procedures so that callbacks such as Tests.rappel1 are recorded in
    // ProceduresDeTest.appels.
    ProceduresDeTest.declarer();
    fenMain = VoiceRecognitionTest.demarrer();
    // Binds the provider to the test.album authority used by PHOTO.
    Robolectric.setupContentProvider(Galerie.class, "test.album");
    ResolveInfo album = new ResolveInfo();
    album.activityInfo = new ActivityInfo();
    album.activityInfo.packageName = "test.album";
    album.activityInfo.name = "test.album.Album";
    // This resolve info lets an activity answer the image GET_CONTENT intent; the no-album test
    // removes it again to reach the error path.
    shadowOf(fenMain.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), album);
  }

  @After
  public void fermerFenetres() {
    // Closes the current window until none is left, so the next test starts with no window open.
    for (WDFenetre fenetre; (fenetre = WDFenetre.getFenetreEnCours()) != null; ) {
      fenetre.fermer();
    }
  }

  private void autoriser() {
    // Every test calls this except the permission test, which calls the API without these grants
    // to get the refusal errors.
    shadowOf(fenMain.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
  }

  @Test
  public void pickMediaRenvoieUneCopieLocaleDeLImage() throws Exception {
    autoriser();
    // Runs pickMedia, answers the started activity with RESULT_OK and the PHOTO URI, and returns
    // what pickMedia returned.
    String chemin = VoiceRecognitionTest.repondre(fenMain, () -> AlbumPicker.pickMedia(AlbumPicker.MODE_IMAGE),
        Activity.RESULT_OK, new Intent().setData(PHOTO));
    // The copy lands in the current directory under the file name from the provider's DATA column.
    assertEquals(new File(FileUtils.getRepertoireEnCours(), "photo1.png").getPath(), chemin);
    assertArrayEquals(PNG, Files.readAllBytes(new File(chemin).toPath()));
  }

  @Test
  public void startPickAppelleSaProcedure() throws Exception {
    autoriser();
    VoiceRecognitionTest.repondre(fenMain, () -> {
      AlbumPicker.startPick(AlbumPicker.MODE_IMAGE, new WDProcedure("Tests.rappel1"));
      return null;
    }, Activity.RESULT_OK, new Intent().setData(PHOTO));
    // The callback is checked only after waiting for one recorded call, and its first argument is
    // the path of the copy.
    ProceduresDeTest.attendre(1);
    assertEquals(new File(FileUtils.getRepertoireEnCours(), "photo1.png").getPath(), ProceduresDeTest.appels.get(0)[0].getString());
  }

  @Test
  public void sansApplicationAlbumPickMediaDepuisUnThreadDeclencheLErreur() throws Exception {
    autoriser();
    shadowOf(fenMain.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "test.album");
    try {
      // Here the pick runs away from the test thread, so its MediaException comes back wrapped in
      // an ExecutionException.
      VoiceRecognitionTest.repondre(fenMain, () -> AlbumPicker.pickMedia(AlbumPicker.MODE_IMAGE), Activity.RESULT_OK, null);
      fail();
    } catch (ExecutionException e) {
      assertTrue(e.getCause() instanceof MediaException);
    }
  }

  @Test
  public void permissionRefuseeErreur101794() {
    // With no storage permission granted, pickMedia fails with the error code checked below, and
    // saveToGallery fails with a ResourceException.
    try {
      AlbumPicker.pickMedia(AlbumPicker.MODE_IMAGE);
      fail();
    } catch (MediaException e) {
      assertEquals(101794, e.getCodeErreur());
    }
    try {
      GalleryExporter.saveToGallery(new WDChaine("photo1.png"));
      fail();
    } catch (Exception e) {
      assertTrue(e instanceof fr.pcsoft.wdjava.file.ResourceException);
    }
  }

  @Test
  public void saveToGalleryCopieLeFichierDansPictures() throws Exception {
    autoriser();
    File photo = new File(FileUtils.getRepertoireEnCours(), "photo2.png");
    Files.write(photo.toPath(), PNG);
    GalleryExporter.saveToGallery(new WDChaine(photo.getPath()));
    // Saving the same file twice keeps the first copy and gives the second one the name with a _1
    // suffix.
    GalleryExporter.saveToGallery(new WDChaine(photo.getPath()));
    File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    assertArrayEquals(PNG, Files.readAllBytes(new File(pictures, "photo2.png").toPath()));
    assertArrayEquals(PNG, Files.readAllBytes(new File(pictures, "photo2_1.png").toPath()));
  }

  @Test
  public void saveToGalleryEnregistreLeDessinEnPng() throws Exception {
    autoriser();
    // Opening the notification window starts an activity; it is built and the main looper drained
    // so its image control exists before it is saved.
    GWDCPProceduresGlobales.fWD_notificationInfo();
    Intent suivante = shadowOf(fenMain).getNextStartedActivity();
    @SuppressWarnings("unchecked")
    Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(suivante.getComponent().getClassName());
    Robolectric.buildActivity(classe, suivante).setup();
    shadowOf(Looper.getMainLooper()).idle();
    GalleryExporter.saveToGallery(GWDPcelinipartners.getInstance().mWD_fen_msg.mWD_Image1);
    File[] images = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
    assertEquals(1, images.length);
    // A drawn image has no file name, so it is saved under "image" followed by digits with a .png
    // extension, and its second byte 'P' shows it was written as PNG.
    assertTrue(images[0].getName(), images[0].getName().matches("image\\d+\\.png"));
    byte[] contenu = Files.readAllBytes(images[0].toPath());
    assertEquals('P', contenu[1]);
  }
}
