/*
 * Checks size and flip animations, either frame by frame or by advancing the paused main looper.
 * The flip test calls getTransformation at chosen times to see when the drawable changes. The list
 * and cell tests advance the looper with idle and then read sizes. The ticker test records each
 * progress value it receives. idle moves the main looper clock forward and runs every task due in
 * that span.
 */
package fr.pcsoft.wdjava.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.ui.champs.layout.WDCellule;
import fr.pcsoft.wdjava.ui.champs.layout.WDChampDisposition;

@RunWith(RobolectricTestRunner.class)
public class SizeAndFlipAnimationTest
{
	private static void idle(int ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void flipSwapsTheDrawableAtMidFlipOnly()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView image = new ImageView(activity);
		Drawable ancienne = new ColorDrawable(Color.RED);
		image.setImageDrawable(ancienne);
		Drawable nouvelle = new ColorDrawable(Color.GREEN);
		// The FlipAnimator puts its Animation on the image; the tests read it back with
		// getAnimation.
		FlipAnimator flip = new FlipAnimator(1000, image);
		flip.setDrawable(nouvelle);

		Animation anim = image.getAnimation();
		anim.initialize(100, 100, 100, 100);
		// initialize and a start time of 0 let getTransformation take absolute times. With 1000
		// ms, 400 falls before the middle and 600 after it, so only the second call may swap the
		// drawable.
		anim.setStartTime(0);
		Transformation t = new Transformation();
		anim.getTransformation(400, t);
		assertSame(ancienne, image.getDrawable());
		anim.getTransformation(600, t);
		assertSame(nouvelle, image.getDrawable());
		// une simple image ne prend pas aussi le drawable en fond
		assertNull(image.getBackground());
	}

	@Test
	public void listItemCollapsesToZeroThenGetsItsHeightBack()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView liste = new ListView(activity);
		List<String> lignes = new ArrayList<String>();
		for (int i = 0; i < 5; i++)
		{
			lignes.add("ligne " + i);
		}
		liste.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, lignes));
		activity.setContentView(liste, new FrameLayout.LayoutParams(400, 800));
		liste.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		// Measuring and laying out by hand at 400x800 makes the ListView create its child rows, so
		// getChildAt(1) returns a row with a real height.
		liste.layout(0, 0, 400, 800);
		View ligne = liste.getChildAt(1);
		int hauteur = ligne.getHeight();
		assertTrue(hauteur > 0);

		final List<Integer> hauteurs = new ArrayList<Integer>();
		ListItemCollapseAnimation anim = ListItemCollapseAnimation.create(liste, 1);
		// The listener stores the row's layout height on every frame, so the last stored value
		// shows how far the collapse went.
		anim.addUpdateListener(a -> hauteurs.add(ligne.getLayoutParams().height));
		anim.start();
		idle(500);
		assertEquals(1, anim.getPosition());
		assertFalse(anim.isCancelled());
		assertEquals(0, (int) hauteurs.get(hauteurs.size() - 1));
		// The last frame reached 0, yet afterwards the row's layout height is back to its starting
		// value.
		assertEquals(hauteur, ligne.getLayoutParams().height);
	}

	@Test
	public void cellGrowsToItsEndSizeAndRunsTheEndAction()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout conteneur = new FrameLayout(activity);
		View vue = new View(activity);
		conteneur.addView(vue);
		vue.layout(0, 0, 100, 50);
		// The cell starts at 100x50 inside a horizontal layout. The checks below show that only
		// the width changes, ending at 200 while the height stays 50.
		WDCellule cellule = new WDCellule(vue, new WDChampDisposition(conteneur, WDChampDisposition.DISPOSITION_HORIZONTALE), 100, 50);
		final boolean[] fini = {false};
		CellSizeAnimation anim = new CellSizeAnimation(cellule, 200, () -> fini[0] = true, false, 200);
		anim.start();
		// 400 ms of looper time is enough for the animation to end and for the end action to set
		// fini[0].
		idle(400);
		assertEquals(200, cellule.getWidth());
		assertEquals(50, cellule.getHeight());
		// The child view's layout params follow the cell's new width.
		assertEquals(200, vue.getLayoutParams().width);
		assertTrue(fini[0]);
	}

	@Test
	public void frameTickerStepsUpToOneThenStops()
	{
		final List<Float> etapes = new ArrayList<Float>();
		FrameTicker ticker = new FrameTicker(100)
		{
			@Override
			protected boolean onStep(float progression)
			{
				// Every progress value is stored, and onStep always returns true.
				etapes.add(progression);
				return true;
			}
		};
		ticker.startDelayed(0);
		assertTrue(ticker.isRunning());
		idle(300);
		assertFalse(ticker.isRunning());
		assertTrue(etapes.size() > 2);
		// The last step is exactly 1, and isRunning is false once it has been delivered.
		assertEquals(1f, etapes.get(etapes.size() - 1), 0f);
		for (int i = 1; i < etapes.size(); i++)
		{
			// Progress never goes down from one step to the next.
			assertTrue(etapes.get(i) >= etapes.get(i - 1));
		}
		// la durée est bornée entre 20 ms et 5 s
		assertEquals(20, AnimationTiming.clampDuration(5));
		assertEquals(5000, AnimationTiming.clampDuration(9000));
	}
}
