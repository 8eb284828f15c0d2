/*
 * Checks reading the EXIF orientation of a file from its path, its bytes and its full metadata,
 * and the bitmap transform for each orientation. Every picture is the same 40 by 20 bitmap with a
 * red left half and a blue right half, so a probe pixel shows where the halves ended up. The last
 * test loads a JPEG with the EXIF flag on, takes tags from the metadata kept in the load options,
 * and wraps them in ExifValue to check key, name, value and emptiness.
 */
package fr.pcsoft.wdjava.ui.image.exif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.image.ImageLoader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExifUtilsTest
{
	@Rule
	public TemporaryFolder m_dossier = new TemporaryFolder();

	/** Image 40x20 : moitié gauche rouge, moitié droite bleue */
	private static Bitmap image()
	{
		Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLUE);
		// Columns 0 to 19 of 40 become red, two equal halves.
		for (int x = 0; x < 20; x++)
		{
			for (int y = 0; y < 20; y++)
			{
				image.setPixel(x, y, Color.RED);
			}
		}
		return image;
	}

	private File ecrire(String p_strNom, Bitmap.CompressFormat p_format) throws Exception
	{
		// newFile creates the file first and throws if the name already exists in the folder.
		File fichier = m_dossier.newFile(p_strNom);
		try (FileOutputStream sortie = new FileOutputStream(fichier))
		{
			image().compress(p_format, 100, sortie);
		}
		return fichier;
	}

	@Test
	public void orientationLueDuCheminEtDesOctetsPuisImageRedressee() throws Exception
	{
		File jpeg = ecrire("photo.jpg", Bitmap.CompressFormat.JPEG);
		ExifInterface exif = new ExifInterface(jpeg.getPath());
		// Only the tag changes; the stored pixels remain landscape.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		// The same orientation is expected from the path, from the raw bytes and from the metadata
		// object.
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, ExifUtils.getOrientationFromPath(jpeg.getPath()));
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, ExifUtils.getOrientationFromBytes(Files.readAllBytes(jpeg.toPath())));
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
				ExifUtils.readMetadataFromPath(jpeg.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));

		// tournée d'un quart de tour : la moitié rouge passe en haut
		Bitmap droite = ExifUtils.applyOrientation(image(), ExifInterface.ORIENTATION_ROTATE_90);
		assertEquals(20, droite.getWidth());
		assertEquals(40, droite.getHeight());
		assertEquals(Color.RED, droite.getPixel(10, 5));
		assertEquals(Color.BLUE, droite.getPixel(10, 35));

		// un PNG n'a pas de données EXIF
		assertEquals(ExifInterface.ORIENTATION_UNDEFINED, ExifUtils.getOrientationFromPath(ecrire("dessin.png", Bitmap.CompressFormat.PNG).getPath()));
	}

	@Test
	public void miroirsEtTranspositions()
	{
		Bitmap source = image();
		// Normal orientation is expected to give back a bitmap equal to the source.
		assertEquals(source, ExifUtils.applyOrientation(source, ExifInterface.ORIENTATION_NORMAL));
		// Probe (5,10) is in the red left half: a horizontal flip brings blue there, a vertical
		// flip keeps red.
		assertEquals(Color.BLUE, ExifUtils.applyOrientation(source, ExifInterface.ORIENTATION_FLIP_HORIZONTAL).getPixel(5, 10));
		assertEquals(Color.RED, ExifUtils.applyOrientation(source, ExifInterface.ORIENTATION_FLIP_VERTICAL).getPixel(5, 10));
		Bitmap image = ExifUtils.applyOrientation(source, ExifInterface.ORIENTATION_ROTATE_180);
		assertEquals(Color.BLUE, image.getPixel(5, 10));
		// transposée : (x, y) devient (y, x), le rouge reste en haut
		image = ExifUtils.applyOrientation(source, ExifInterface.ORIENTATION_TRANSPOSE);
		assertEquals(20, image.getWidth());
		// Transposing the 40 by 20 picture makes it 20 wide, with the red columns turned into the
		// top rows.
		assertEquals(Color.RED, image.getPixel(10, 5));
		// transverse : le rouge passe en bas
		image = ExifUtils.applyOrientation(source, ExifInterface.ORIENTATION_TRANSVERSE);
		assertEquals(Color.RED, image.getPixel(10, 35));
		// A 270 rotation brings the blue half to the top, the opposite of the 90 case.
		assertEquals(Color.BLUE, ExifUtils.applyOrientation(source, ExifInterface.ORIENTATION_ROTATE_270).getPixel(10, 5));
	}

	@Test
	public void balisesLuesEnExifValue() throws Exception
	{
		File jpeg = ecrire("balises.jpg", Bitmap.CompressFormat.JPEG);
		ExifInterface exif = new ExifInterface(jpeg.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.setAttribute(ExifInterface.TAG_MAKE, "Fabricant");
		exif.saveAttributes();

		// métadonnées lues au chargement de l'image
		ImageLoader.LoadOptions options = ImageLoader.newOptions();
		// FLAG_EXIF makes the load keep the metadata in options.exifInfo, read below.
		options.setFlag(ImageLoader.LoadOptions.FLAG_EXIF, true);
		ImageLoader.loadBitmapFromPath(jpeg.getPath(), options, null);
		// Id 271 is expected to be the Make tag, read from the metadata by its name.
		ExifTag balise = ExifTag.fromId(271);
		ExifValue marque = new ExifValue(balise, new WDChaine(options.exifInfo.getAttribute(balise.getName())));
		assertEquals(271, (int) marque.getKey());
		assertEquals("Fabricant", marque.getValue().getString());
		assertFalse(marque.getProp(EWDPropriete.PROP_VIDE).getBoolean());

		balise = ExifTag.fromId(274);
		// With a null value the entry reports empty and its string is empty.
		ExifValue orientation = new ExifValue(balise, null);
		assertTrue(orientation.getProp(EWDPropriete.PROP_VIDE).getBoolean());
		assertEquals("", orientation.getValueString());
		orientation.setValeur(new WDChaine(options.exifInfo.getAttribute(balise.getName())));
		// The value read is the decimal text of ORIENTATION_ROTATE_90.
		assertEquals("6", orientation.getRefProxy().getString());
		// affecter une autre valeur EXIF en reprend la balise et la valeur
		orientation.setValeur(marque);
		assertEquals("Make", orientation.getTagName());
		assertEquals("Fabricant", orientation.getValueString());
	}
}
