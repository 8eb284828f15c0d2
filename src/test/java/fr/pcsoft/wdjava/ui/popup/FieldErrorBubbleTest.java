/*
 * Checks an error bubble tied to an input field in an absolute layout. An icon is added beside the
 * field, and touching it opens a popup holding the message. The field's visibility carries over to
 * the icon and popup, and hide removes the icon again. The main looper is idled after steps that
 * post work, such as layout and showing.
 */
package fr.pcsoft.wdjava.ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fr.pcsoft.wdjava.ui.champs.AbsoluteLayout;
import fr.pcsoft.wdjava.ui.champs.saisie.EditChamp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FieldErrorBubbleTest
{
	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void iconeSurLeChampToucherMontreLeMessageHideLEnleve()
	{
		final Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		AbsoluteLayout fenetre = new AbsoluteLayout(activite);
		EditChamp saisie = new EditChamp()
		{
			{
				m_vue = creerVue(activite);
			}
		};
		// The field sits at 20,40 with size 300 by 60, the values the icon position check below is
		// built from.
		fenetre.addView(saisie.getCompConteneur(), new AbsoluteLayout.LayoutParams(20, 40, 300, 60));
		activite.setContentView(fenetre);
		idle();

		FieldErrorBubble bulle = new FieldErrorBubble(saisie);
		bulle.showIcon(1);
		bulle.setPlacement(FieldErrorBubble.RIGHT_TOP_ANCHOR);
		bulle.setMessage("Valeur invalide");
		idle();
		assertTrue(bulle.isShowing());
		// The icon joins the same window right after the field, at child index 1.
		ImageView icone = (ImageView) fenetre.getChildAt(1);
		AbsoluteLayout.LayoutParams position = (AbsoluteLayout.LayoutParams) icone.getLayoutParams();
		// à droite du champ, à son bord supérieur
		assertEquals(20 + 300 + fr.pcsoft.wdjava.ui.utils.DisplayUtils.SPACING, position.x);
		assertEquals(40, position.y);
		assertEquals(24, icone.getDrawable().getIntrinsicWidth());

		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (4,4) inside the icon is enough to open the popup.
		icone.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 4, 4, 0));
		idle();
		PopupWindow popup = shadowOf(activite.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		assertTrue(popup.isShowing());
		// The message text sits three view groups down inside the popup content.
		assertEquals("Valeur invalide", ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0)).getChildAt(0)).getChildAt(0)).getText().toString());

		// masquer le champ masque l'icône, le montrer la remontre
		saisie.setVisibleInitial(false);
		// Hiding the field takes effect at once, while showing it again needs the looper idled
		// first.
		assertFalse(bulle.isShowing());
		assertFalse(popup.isShowing());
		saisie.setVisibleInitial(true);
		idle();
		assertTrue(bulle.isShowing());

		bulle.hide();
		assertFalse(bulle.isShowing());
		// After hide the icon is detached and GONE, and the field is again the window's only
		// child.
		assertNull(icone.getParent());
		assertSame(saisie.getCompConteneur(), fenetre.getChildAt(0));
		assertEquals(1, fenetre.getChildCount());
		assertEquals(View.GONE, icone.getVisibility());
	}
}
