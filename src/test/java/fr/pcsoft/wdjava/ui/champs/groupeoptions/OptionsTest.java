/*
 * Tests the option group inside a Robolectric activity. Options added through ajouter become
 * children of the group's view. Their CompoundButton is driven by a simulated touch at (5, 5) or
 * by an Enter key press, and the main looper is drained after each so posted work runs before the
 * assertions. The checkbox case checks drawing, toggling, and that touches are ignored once the
 * group is disabled. The radio case checks that only one option is checked, and that hiding or
 * greying the checked option passes the check to the next usable one, wrapping around.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsTest
{
	private Activity m_activite;
	private WDGroupeOptions m_groupe;

	@Before
	public void setUp()
	{
		m_activite = Robolectric.buildActivity(Activity.class).setup().get();
		// m_vue is set in an instance initializer so the group has its view before
		// getCompPrincipal is read for setContentView.
		m_groupe = new WDGroupeOptions()
		{
			{
				m_vue = creerVue(m_activite);
			}
		};
		m_activite.setContentView(m_groupe.getCompPrincipal());
	}

	/**
	 * Registers the option with the group, labels its button and returns it as a CompoundButton so
	 * tests can read isChecked.
	 */
	private CompoundButton ajouter(WDOption p_option, String p_strLibelle)
	{
		m_groupe.ajouterOption(p_option);
		CompoundButton bouton = (CompoundButton) p_option.getCompPrincipal();
		bouton.setText(p_strLibelle);
		return bouton;
	}

	private static void toucher(View p_vue)
	{
		long t = SystemClock.uptimeMillis();
		p_vue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		p_vue.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
		// Draining the main looper runs any work the click posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void appuyerEntree(View p_vue)
	{
		p_vue.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		p_vue.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void caseACocherDessineeEtBasculeAuToucherEtAuClavier()
	{
		CompoundButton c = ajouter(new WDCaseACocher(), "Accepter");
		// An exact 200×48 measure and layout give the button the size of the bitmap it is drawn
		// into.
		c.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
		c.layout(0, 0, 200, 48);
		Bitmap image = Bitmap.createBitmap(200, 48, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.WHITE);
		c.draw(new Canvas(image));
		int nDessines = 0;
		for (int x = 0; x < 200; x++)
		{
			for (int y = 0; y < 48; y++)
			{
				// Counts the pixels the button changed from the white background; more than 50
				// shows both the box and the label were drawn.
				nDessines += image.getPixel(x, y) != Color.WHITE ? 1 : 0;
			}
		}
		assertTrue("la case et son libellé sont dessinés", nDessines > 50);

		toucher(c);
		assertTrue(c.isChecked());
		// Enter toggles the box back off.
		appuyerEntree(c);
		assertFalse(c.isChecked());

		// un groupe grisé ignore le toucher
		m_groupe.getCompPrincipal().setEnabled(false);
		// With the group disabled, the touch must leave the box unchecked.
		toucher(c);
		assertFalse(c.isChecked());
	}

	@Test
	public void boutonRadioUnSeulCocheEtMasquerOuGriserPasseAuSuivant()
	{
		WDBoutonRadio o1 = new WDBoutonRadio(), o2 = new WDBoutonRadio(), o3 = new WDBoutonRadio();
		CompoundButton b1 = ajouter(o1, "Un"), b2 = ajouter(o2, "Deux"), b3 = ajouter(o3, "Trois");
		toucher(b1);
		assertTrue(b1.isChecked());
		appuyerEntree(b2);
		assertTrue(b2.isChecked());
		assertFalse(b1.isChecked());

		// masquer l'option cochée coche la suivante
		b2.setVisibility(View.INVISIBLE);
		// Hiding the checked b2 moves the check to b3.
		assertTrue(b3.isChecked());
		assertFalse(b2.isChecked());

		// griser l'option cochée coche la suivante visible et active (la première, après la dernière)
		o3.griserOption();
		// Greying o3 skips the hidden b2 and wraps around to b1.
		assertTrue(b1.isChecked());
		assertFalse(b3.isChecked());
		assertNotEquals(View.VISIBLE, b2.getVisibility());
		// The hidden option stays a child of the group, so it still has three views.
		assertEquals(3, ((android.view.ViewGroup) m_groupe.getCompPrincipal()).getChildCount());
	}
}
