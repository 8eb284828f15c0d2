/*
 * Checks a vertical popup menu anchored to a button. Item views carry their label and, when given,
 * their icon. A click on an item reaches the listener with the menu's own item object and closes
 * the menu, and dismiss closes it too. textes gathers the TextViews under an item view, so labels
 * are found without depending on the item layout.
 */
package fr.pcsoft.wdjava.ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupMenuTest
{
	/**
	 * Depth-first walk in child order: a TextView is added and not searched further, other
	 * non-group views are skipped.
	 */
	private static List<TextView> textes(View p_vue, List<TextView> p_liste)
	{
		if (p_vue instanceof TextView)
		{
			p_liste.add((TextView) p_vue);
		}
		else if (p_vue instanceof android.view.ViewGroup)
		{
			for (int i = 0; i < ((android.view.ViewGroup) p_vue).getChildCount(); i++)
			{
				textes(((android.view.ViewGroup) p_vue).getChildAt(i), p_liste);
			}
		}
		return p_liste;
	}

	@Test
	public void itemsMontresClicTransmisPuisFermeture()
	{
		Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout racine = new FrameLayout(activite);
		Button cible = new Button(activite);
		racine.addView(cible, new FrameLayout.LayoutParams(200, 80, Gravity.CENTER));
		activite.setContentView(racine);
		// Idling runs layout, so cible.getWidth() / 2 below gives 100 rather than 0.
		shadowOf(Looper.getMainLooper()).idle();

		PopupMenu menu = new PopupMenu(activite, PopupMenu.Orientation.VERTICAL, true);
		// Item 1 has an icon, item 2 has none.
		menu.addItem(activite, new PopupMenu.PopupItem(1, "Copier", new ColorDrawable(0xFF1976D2)));
		menu.addItem(activite, new PopupMenu.PopupItem(2, "Coller", null));
		final List<PopupMenu.PopupItem> clics = new ArrayList<PopupMenu.PopupItem>();
		menu.setItemClickListener(new PopupMenu.ItemClickListener() {
			@Override
			public void onItemClick(PopupMenu.PopupItem item)
			{
				clics.add(item);
			}
		});
		menu.showAnchoredTo(cible, cible.getWidth() / 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isShowing());

		View vue1 = menu.findItemView(1);
		assertNotNull(vue1);
		List<TextView> libelles = textes(vue1, new ArrayList<TextView>());
		assertEquals("Copier", libelles.get(0).getText().toString());
		assertTrue(vue1.isShown());
		boolean bIcone = false;
		for (int i = 0; i < ((android.view.ViewGroup) vue1).getChildCount(); i++)
		{
			// Only direct children of the item view are checked for an ImageView.
			bIcone |= ((android.view.ViewGroup) vue1).getChildAt(i) instanceof ImageView;
		}
		assertTrue("l'icône de l'item est montrée", bIcone);
		assertEquals("Coller", textes(menu.findItemView(2), new ArrayList<TextView>()).get(0).getText().toString());

		// performClick acts synchronously: the listener call and the closing are checked with no
		// looper idle.
		menu.findItemView(2).performClick();
		assertEquals(1, clics.size());
		// The listener receives the very item object the menu holds for id 2.
		assertSame(menu.findItem(2), clics.get(0));
		assertFalse("un clic ferme le menu", menu.isShowing());

		// Reopened with offset 0; it shows at once, without idling.
		menu.showAnchoredTo(cible, 0);
		assertTrue(menu.isShowing());
		menu.dismiss();
		assertFalse(menu.isShowing());
	}
}
