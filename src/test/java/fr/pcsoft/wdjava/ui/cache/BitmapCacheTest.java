/*
 * Tests the bitmap cache, which keeps one entry per list position inside a window set by
 * setWindow. The first test draws coloured 30x10 views into entries, redraws part of an entry
 * after invalidateRect, and follows how entries shift on onInserted and onRemoved. The second test
 * loads a PNG through loadImage and pumps the main looper until the listener reports its position.
 * Native graphics mode makes getPixel return the colours actually drawn.
 */
package fr.pcsoft.wdjava.ui.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.fendenex.celinipartners.wdgen.GWDPcelinipartners;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.ui.champs.image.WDChampImage;
import fr.pcsoft.wdjava.ui.image.ImageLoader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCacheTest
{
	@Rule
	public TemporaryFolder m_dossier = new TemporaryFolder();

	@Before
	public void setUp()
	{
		// The project and the application context are created before any cache or image field is
		// built.
		GWDPcelinipartners.getInstance();
		AppContext.getInstance();
	}

	/** Ligne de 30x10 de la couleur donnée */
	private static View ligne(Activity p_activite, int p_nCouleur)
	{
		View vue = new View(p_activite);
		vue.setBackgroundColor(p_nCouleur);
		vue.layout(0, 0, 30, 10);
		return vue;
	}

	@Test
	public void lignesDessineesPourUneFenetreDePositionsPuisDecalees() throws Exception
	{
		Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		BitmapCache cache = new BitmapCache();
		cache.setWindow(0, 4);
		// setWindow(0, 4) covers positions 0 to 4 inclusive, so position 5 has no entry.
		assertNull(cache.entryAt(5));
		int[] tabCouleurs = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN };
		BitmapCache.CacheEntry[] tabEntrees = new BitmapCache.CacheEntry[5];
		for (int i = 0; i < 5; i++)
		{
			tabEntrees[i] = cache.entryAt(i);
			tabEntrees[i].resize(30, 10);
			tabEntrees[i].drawView(ligne(activite, tabCouleurs[i]));
			assertTrue(tabEntrees[i].isReady());
			// Each entry is sized, then drawn. After drawView it reports ready, and indexOfEntry
			// maps it back to its position.
			assertEquals(i, cache.indexOfEntry(tabEntrees[i]));
		}
		Bitmap image = cache.entryAt(2).getBitmap();
		assertEquals(30, image.getWidth());
		// Pixel (15, 5) lies inside the 30x10 line, so it carries the colour that was drawn.
		assertEquals(Color.BLUE, image.getPixel(15, 5));
		// une partie invalidée est seule redessinée, puis la ligne entière l'est de nouveau
		cache.entryAt(2).invalidateRect(new Rect(0, 0, 10, 10));
		cache.entryAt(2).drawView(ligne(activite, Color.RED));
		assertEquals(Color.RED, image.getPixel(5, 5));
		// Only the area x 0 to 10 was invalid, so the red draw changes x = 5 but leaves x = 15
		// blue.
		assertEquals(Color.BLUE, image.getPixel(15, 5));
		// resize with an unchanged size still marks the whole entry for redraw, so the next
		// drawView reaches x = 15.
		cache.entryAt(2).resize(30, 10);
		cache.entryAt(2).drawView(ligne(activite, Color.GREEN));
		assertEquals(Color.GREEN, image.getPixel(15, 5));

		// une ligne insérée en 2 : les entrées suivantes glissent d'un rang, la dernière est reprise (à redessiner)
		cache.onInserted(2);
		assertSame(tabEntrees[2], cache.entryAt(3));
		// With the insert at 2, the old entry 2 moves to 3, and old entry 4, which fell off the
		// end, is reused for position 2 and is not ready.
		assertSame(tabEntrees[4], cache.entryAt(2));
		assertFalse(cache.entryAt(2).isReady());
		// une ligne enlevée en 1 : les suivantes remontent
		cache.onRemoved(1);
		// Removing position 1 brings the old entry 2, which sat at 3, back to 2, and leaves
		// position 4 empty.
		assertSame(tabEntrees[2], cache.entryAt(2));
		assertNull(cache.entryAt(4));
		// une ligne insérée avant la fenêtre la décale
		cache.onInserted(0);
		// An insert at 0, the window's start, shifts old entry 0 to position 1.
		assertSame(tabEntrees[0], cache.entryAt(1));

		// fenêtre déplacée plus loin : les entrées sont reprises, vides
		cache.setWindow(10, 12);
		assertNull(cache.entryAt(1));
		// After setWindow(10, 12), position 1 is outside the window and 12 is inside it.
		assertNotNull(cache.entryAt(12));
	}

	@Test
	public void imageDeLigneChargeeEnTacheDeFond() throws Exception
	{
		Bitmap source = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.RED);
		File fichier = m_dossier.newFile("ligne.png");
		try (FileOutputStream sortie = new FileOutputStream(fichier))
		{
			source.compress(Bitmap.CompressFormat.PNG, 100, sortie);
		}
		final Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		WDChampImage champ = new WDChampImage()
		{
			{
				m_vue = creerVue(activite);
			}
		};
		champ.setNom("IMG_Photo");
		BitmapCache cache = new BitmapCache();
		cache.setWindow(3, 5);
		final int[] tabChargee = { -1 };

		// onEntryLoaded receives the position of the entry, which is 4 here.
		cache.entryAt(4).loadImage(new ImageLoader.PathLoadTask(fichier.getPath(), ImageLoader.newOptions()), champ, new BitmapCache.EntryListener()
		{
			@Override
			public void onEntryLoaded(int p_nIndice)
			{
				tabChargee[0] = p_nIndice;
			}
		});
		// Waits up to 250 × 20 ms = 5 s of real time, running the main looper tasks on each turn
		// so that the load result can reach the listener.
		for (int i = 0; i < 250 && tabChargee[0] < 0; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(4, tabChargee[0]);
		assertTrue(cache.entryAt(4).hasDrawable(champ));
		assertNotNull(cache.entryAt(4).getDrawable(champ));
		// l'image est rendue une fois, puis oubliée
		assertFalse(cache.entryAt(4).hasDrawable(champ));
	}
}
