/*
 * Checks, under Robolectric with native graphics, how the image loader turns files, byte arrays,
 * named resources, image fields and SVG text into drawables or bitmaps. Each test builds its
 * source pictures with image and writes them into a temporary folder with ecrire. Solid colors or
 * a red and blue split let a single pixel show which file, or which half, was decoded. Load
 * options are made fresh with newOptions for each load, since a load writes back into them, as the
 * inSampleSize check shows. Failures come back as a placeholder drawable from the drawable calls
 * and as null from the bitmap calls.
 */
package fr.pcsoft.wdjava.ui.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.fendenex.celinipartners.R;
import com.fendenex.celinipartners.wdgen.GWDPcelinipartners;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.ressources.ResourceManager;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.champs.image.WDChampImage;
import fr.pcsoft.wdjava.ui.image.drawable.PlaceholderDrawable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest
{
	@Rule
	public TemporaryFolder m_dossier = new TemporaryFolder();

	@Before
	public void setUp()
	{
		// The returned instances are not kept; these calls matter only for obtaining the project
		// and application singletons before each test body.
		GWDPcelinipartners.getInstance();
		AppContext.getInstance();
	}

	/** Image unie, ou moitié gauche rouge et moitié droite bleue (p_nCouleur 0) */
	private static Bitmap image(int p_nLargeur, int p_nHauteur, int p_nCouleur)
	{
		// ARGB_8888 keeps 8 bits per channel and alpha, so pixels read from uncompressed or PNG
		// output can be compared exactly.
		Bitmap image = Bitmap.createBitmap(p_nLargeur, p_nHauteur, Bitmap.Config.ARGB_8888);
		image.eraseColor(p_nCouleur != 0 ? p_nCouleur : Color.BLUE);
		// A color of 0 selects the split pattern instead of a transparent fill: for 40 by 20,
		// columns 0 to 19 become red over the blue base.
		if (p_nCouleur == 0)
		{
			for (int x = 0; x < p_nLargeur / 2; x++)
			{
				for (int y = 0; y < p_nHauteur; y++)
				{
					image.setPixel(x, y, Color.RED);
				}
			}
		}
		return image;
	}

	private String ecrire(String p_strNom, Bitmap p_image, Bitmap.CompressFormat p_format) throws Exception
	{
		// The name can carry a density suffix that the loader looks for beside the path it is
		// given.
		File fichier = new File(m_dossier.getRoot(), p_strNom);
		try (FileOutputStream sortie = new FileOutputStream(fichier))
		{
			p_image.compress(p_format, 100, sortie);
		}
		return fichier.getPath();
	}

	private static Bitmap bitmap(Drawable p_dessin)
	{
		// The cast throws ClassCastException on any other drawable, so results that may be a
		// placeholder are checked with instanceof instead.
		return ((BitmapDrawable) p_dessin).getBitmap();
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void fichierPngEtSaVarianteDeDensite() throws Exception
	{
		// The loader is given the 1x path; the 2x file beside it differs in size and color, so the
		// assertions show which file was decoded.
		String strChemin = ecrire("logo@dpi1x.png", image(10, 10, Color.RED), Bitmap.CompressFormat.PNG);
		ecrire("logo@dpi2x.png", image(20, 20, Color.BLUE), Bitmap.CompressFormat.PNG);

		// écran xhdpi : la variante 2x est prise
		Bitmap image = bitmap(ImageLoader.getDrawable(strChemin));
		assertEquals(20, image.getWidth());
		assertEquals(Color.BLUE, image.getPixel(5, 5));

		// sans elle, le palier inférieur (1x)
		new File(m_dossier.getRoot(), "logo@dpi2x.png").delete();
		image = ImageLoader.loadBitmapFromPath(strChemin, ImageLoader.newOptions(), null);
		assertEquals(10, image.getWidth());
		assertEquals(Color.RED, image.getPixel(5, 5));
	}

	@Test
	public void jpegMontreDroitSelonSonOrientationExif() throws Exception
	{
		// Color 0 gives the 40 by 20 red-left, blue-right picture, saved as JPEG so an EXIF tag
		// can be written into it.
		String strChemin = ecrire("photo.jpg", image(40, 20, 0), Bitmap.CompressFormat.JPEG);
		ExifInterface exif = new ExifInterface(strChemin);
		// Only the tag changes; the stored pixels stay landscape, so the upright result can only
		// come from the loader.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		ImageLoader.LoadOptions options = ImageLoader.newOptions();
		// With EXIF applied the loader is expected to swap width and height, 40 by 20 becoming 20
		// by 40.
		options.setApplyExif(true);
		Bitmap image = bitmap(ImageLoader.loadDrawableFromPath(strChemin, options));
		assertEquals(20, image.getWidth());
		assertEquals(40, image.getHeight());
		// la moitié rouge (gauche) est passée en haut
		assertTrue(Color.red(image.getPixel(10, 5)) > 200);
		assertTrue(Color.blue(image.getPixel(10, 35)) > 200);
	}

	@Test
	public void octetsEtOctetsIllisibles() throws Exception
	{
		byte[] tabOctets = Files.readAllBytes(new File(ecrire("a.png", image(12, 6, Color.GREEN), Bitmap.CompressFormat.PNG)).toPath());
		// Decoded straight from the PNG bytes, with no file path; 12 wide and green at (3,3)
		// confirm it.
		Bitmap image = bitmap(ImageLoader.loadDrawableFromBytes(tabOctets, ImageLoader.newOptions()));
		assertEquals(12, image.getWidth());
		assertEquals(Color.GREEN, image.getPixel(3, 3));

		// Undecodable bytes give the placeholder rather than null or an exception.
		assertTrue(ImageLoader.loadDrawableFromBytes("pas une image".getBytes(), ImageLoader.newOptions()) instanceof PlaceholderDrawable);
	}

	@Test
	public void ressourceParSonNom()
	{
		// Maps the name to the packaged drawable id, so getDrawable and readImageSize resolve it
		// as a resource and not as a file path.
		ResourceManager.registerResource("birthday.jpg", R.drawable.birthday, null);
		Drawable dessin = ImageLoader.getDrawable("birthday.jpg");
		ImageLoader.ImageSize taille = new ImageLoader.ImageSize();
		assertTrue(ImageLoader.readImageSize("birthday.jpg", taille));
		assertTrue(taille.isValid());
		// Width is compared with the size read for the same name, so no fixed resource size is
		// assumed.
		assertEquals(taille.getWidth(), bitmap(dessin).getWidth());
	}

	@Test
	public void champImageMontreUnFichier() throws Exception
	{
		final Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		WDChampImage champ = new WDChampImage()
		{
			{
				// The instance initializer gives the field its view, built in the test activity,
				// before setValeur runs.
				m_vue = creerVue(activite);
			}
		};
		String strChemin = ecrire("champ.png", image(14, 7, Color.RED), Bitmap.CompressFormat.PNG);
		// A path string as value is expected to fill the field's ImageView with the 14 by 7 file.
		champ.setValeur(new WDChaine(strChemin));
		assertEquals(14, bitmap(((ImageView) champ.getCompPrincipal()).getDrawable()).getWidth());
		// le champ est un élément image : son image se charge par son chemin
		assertEquals(7, bitmap(ImageLoader.loadDrawableFromObject(champ, ImageLoader.newOptions())).getHeight());
	}

	@Test
	public void svgRenduEnImage() throws Exception
	{
		File svg = m_dossier.newFile("carre.svg");
		Files.write(svg.toPath(), ("<svg xmlns='http://www.w3.org/2000/svg' width='20' height='10'>"
				+ "<rect x='0' y='0' width='10' height='10' fill='#FF0000'/></svg>").getBytes());

		// No density qualifier here, so the test runs at the default density.
		Drawable dessin = ImageLoader.loadDrawableFromPath(svg.getPath(), ImageLoader.newOptions());
		Bitmap image = bitmap(dessin);
		// densité mdpi : une unité du SVG est un pixel
		assertEquals(20, image.getWidth());
		assertEquals(10, image.getHeight());
		// The rectangle covers x 0 to 9, so (4,5) is red and (15,5) lies in the undrawn right half
		// with alpha 0.
		assertEquals(Color.RED, image.getPixel(4, 5));
		assertEquals(0, Color.alpha(image.getPixel(15, 5)));
	}

	@Test
	public void svgAvecTailleRemplitLImageDemandee() throws Exception
	{
		File svg = m_dossier.newFile("plein.svg");
		Files.write(svg.toPath(), ("<svg xmlns='http://www.w3.org/2000/svg' width='60' height='40'>"
				+ "<rect x='0' y='0' width='60' height='40' fill='#FF0000'/></svg>").getBytes());
		ImageLoader.LoadOptions options = ImageLoader.newOptions();
		// The 60 by 40 drawing is requested at twice its size, 120 by 80.
		options.setTarget(120, 80, false);
		Bitmap image = ImageLoader.loadBitmapFromPath(svg.getPath(), options, null);
		assertEquals(120, image.getWidth());
		// Red at the center and at (118,78) shows the drawing scaled to fill the bitmap, not left
		// at 60 by 40 in a corner.
		assertEquals(Color.RED, image.getPixel(60, 40));
		assertEquals(Color.RED, image.getPixel(118, 78));
	}

	@Test
	public void reduiteALaTailleCible() throws Exception
	{
		String strChemin = ecrire("grande.png", image(200, 100, Color.RED), Bitmap.CompressFormat.PNG);
		ImageLoader.LoadOptions options = ImageLoader.newOptions();
		options.setTarget(50, 50, true);
		Bitmap image = ImageLoader.loadBitmapFromPath(strChemin, options, null);
		// facteur max(100/50, 200/50) = 4
		assertEquals(4, options.inSampleSize);
		// Sampling by 4 gives 200/4 = 50 by 100/4 = 25, keeping the 2:1 ratio.
		assertEquals(50, image.getWidth());
		assertEquals(25, image.getHeight());

		// d'un flux, lu deux fois (taille puis image)
		options = ImageLoader.newOptions();
		options.setTarget(50, 50, true);
		assertEquals(50, ImageLoader.decodeStream(new java.io.FileInputStream(strChemin), options).getWidth());

		// en cache : une image réduite n'est pas rendue pour une autre taille cible
		options = ImageLoader.newOptions();
		options.setTarget(50, 50, true);
		assertEquals(50, bitmap(ImageLoader.loadDrawableFromPath(strChemin, options)).getWidth());
		options = ImageLoader.newOptions();
		options.setTarget(200, 200, true);
		// Target 200 gives sampling factor 1 and the full 200 width, not the 50-wide result from
		// the previous load of the same path.
		assertEquals(200, bitmap(ImageLoader.loadDrawableFromPath(strChemin, options)).getWidth());
	}

	@Test
	public void octetsReduitsSelonLaTailleCibleDeChaqueChargement() throws Exception
	{
		byte[] tabOctets = Files.readAllBytes(new File(ecrire("octets.png", image(200, 100, Color.RED), Bitmap.CompressFormat.PNG)).toPath());
		ImageLoader.LoadOptions options = ImageLoader.newOptions();
		options.setTarget(50, 50, true);
		// Each load of the same bytes is expected to honour its own target, 50 then 200.
		assertEquals(50, bitmap(ImageLoader.loadDrawableFromBytes(tabOctets, options)).getWidth());
		options = ImageLoader.newOptions();
		options.setTarget(200, 200, true);
		assertEquals(200, bitmap(ImageLoader.loadDrawableFromBytes(tabOctets, options)).getWidth());
	}

	@Test
	public void fichierAbsentDonneLImageDeRemplacement()
	{
		String strChemin = new File(m_dossier.getRoot(), "absente.png").getPath();
		assertTrue(ImageLoader.loadDrawableFromPath(strChemin, ImageLoader.newOptions()) instanceof PlaceholderDrawable);
		// Same missing file, different contract: placeholder from the drawable call, null from the
		// bitmap call.
		assertNull(ImageLoader.loadBitmapFromPath(strChemin, ImageLoader.newOptions(), null));
	}

	@Test
	public void tailleLueSansDecoder() throws Exception
	{
		String strChemin = ecrire("taille.png", image(30, 16, Color.RED), Bitmap.CompressFormat.PNG);
		ImageLoader.ImageSize taille = new ImageLoader.ImageSize();
		// readImageSize fills the caller's ImageSize without decoding pixels; the byte overload
		// below refills the same object.
		assertTrue(ImageLoader.readImageSize(strChemin, taille));
		assertEquals(30, taille.getWidth());
		assertEquals(16, taille.getHeight());
		assertTrue(ImageLoader.readImageSize(Files.readAllBytes(new File(strChemin).toPath()), taille));
		assertEquals(16, taille.getHeight());

		// The failed read returns false and leaves the reused size invalid, so the 30 by 16 from
		// before does not linger.
		assertFalse(ImageLoader.readImageSize(strChemin + ".absent", taille));
		assertFalse(taille.isValid());
	}

	@Test
	public void tacheDeFondMontrePuisEnleveLIndicateur() throws Exception
	{
		final Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		final FrameLayout conteneur = new FrameLayout(activite);
		activite.setContentView(conteneur);
		String strChemin = ecrire("fond.png", image(8, 8, Color.RED), Bitmap.CompressFormat.PNG);
		// A one-element array lets the anonymous task hand back its result, since captured locals
		// must be effectively final.
		final Drawable[] resultat = new Drawable[1];

		ImageLoader.LoadTask tache = new ImageLoader.LoadTask(new ImageLoader.PathLoadTask(strChemin, ImageLoader.newOptions()))
		{
			@Override
			protected void addProgressBar(ProgressBar p_barre)
			{
				// Puts the progress bar into the test container, where it can be counted.
				conteneur.addView(p_barre);
			}

			@Override
			protected void updateProgressBar(ProgressBar p_barre)
			{
			}

			@Override
			protected void onPostExecute(Drawable p_dessin)
			{
				// Records the drawable before super runs; after super the bar is expected gone.
				resultat[0] = p_dessin;
				super.onPostExecute(p_dessin);
			}
		};
		// The bar is added synchronously, as the count right after the call shows.
		tache.startLoading(true);
		assertEquals(1, conteneur.getChildCount());
		assertTrue(conteneur.getChildAt(0) instanceof ProgressBar);

		// Waits up to 5 seconds for the background load, then idles the main looper so the posted
		// onPostExecute runs.
		tache.get(5, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, conteneur.getChildCount());
		assertNotNull(resultat[0]);
		assertEquals(8, bitmap(resultat[0]).getWidth());
	}
}
