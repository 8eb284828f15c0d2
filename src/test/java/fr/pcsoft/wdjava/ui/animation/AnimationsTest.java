/*
 * Tests screen transitions and overlay animations on activities that Robolectric builds and drives
 * through their lifecycle. ouvrir stores a window in s_fenetre before building ActiviteFenetre,
 * whose getFenetre reads that static, so the field has to be set first. fenetre produces a minimal
 * anonymous WDFenetre that creates no fields and answers every display option with a fixed value.
 * The shadow registered in @Config replaces the default ViewAnimator shadow for the whole class.
 */
package fr.pcsoft.wdjava.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;
import android.widget.ViewAnimator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.fendenex.celinipartners.R;
import com.fendenex.celinipartners.wdgen.GWDPcelinipartners;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.voix.reconnaissance.VoiceRecognitionTest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnimationsTest.ViewAnimatorAnime.class)
public class AnimationsTest
{
	/** Le ViewAnimator d'Android, qui anime le changement de vue (celui de Robolectric change de vue sans animation) */
	@Implements(ViewAnimator.class)
	public static class ViewAnimatorAnime extends ShadowViewGroup
	{
	}

	/**
	 * Robolectric creates the activity itself, so a static field set just before buildActivity is
	 * the only way the window reaches ActiviteFenetre.
	 */
	static WDFenetre s_fenetre;

	/** L'activité d'une fenêtre, comme celles que le code généré déclare */
	public static class ActiviteFenetre extends WDActivite
	{
		@Override
		protected WDFenetre getFenetre()
		{
			return s_fenetre;
		}
	}

	/**
	 * Every overridden option returns a fixed neutral value, so the window can be built without
	 * generated code; only isMaximisee follows the argument.
	 */
	private static WDFenetre fenetre(final boolean maximisee)
	{
		return new WDFenetre()
		{
			@Override
			protected void creerChamps()
			{
			}

			@Override
			public WDProjet getProjet()
			{
				// getProjet reads the application context, and getEnsemble returns that same
				// project, so both rely on the project instance created in @Before.
				return AppContext.getInstance().getProjet();
			}

			@Override
			public IWDEnsembleElement getEnsemble()
			{
				return getProjet();
			}

			@Override
			public boolean isMaximisee()
			{
				return maximisee;
			}

			@Override
			public boolean isAvecBarreDeTitre()
			{
				return false;
			}

			@Override
			public boolean isAvecAscenseurAuto()
			{
				return false;
			}

			@Override
			public boolean isGabaritSombre()
			{
				return false;
			}

			@Override
			public boolean isUniteAffichageLogique()
			{
				return false;
			}

			@Override
			public String getNomGabarit()
			{
				return "";
			}

			@Override
			public int getModeContexteHF()
			{
				return 0;
			}

			@Override
			public int getModeBarreSysteme()
			{
				return 0;
			}

			@Override
			public boolean isIgnoreModeNuit()
			{
				return false;
			}

			@Override
			public boolean isMasquageAutomatiqueActionBar()
			{
				return false;
			}
		};
	}

	@Before
	public void projet()
	{
		// le projet de l'application : les ressources d'animation sont dans son paquetage
		GWDPcelinipartners.getInstance();
	}

	private static ActivityController<ActiviteFenetre> ouvrir(WDFenetre fenetre)
	{
		s_fenetre = fenetre;
		// setup drives the activity through create, start and resume, so the window is on screen
		// before a test applies a transition or an animation.
		return Robolectric.buildActivity(ActiviteFenetre.class).setup();
	}

	@Test
	public void screenTransitionSlidesInThenBackOnClose()
	{
		ActivityController<ActiviteFenetre> activite = ouvrir(fenetre(false));
		Animations.applyTransition(s_fenetre, Animations.TRANSITION_B);
		// With TRANSITION_B, opening records the slide-left pair; finishing the activity must
		// replace it with the slide-right pair.
		assertEquals(R.anim.slide_left_in, shadowOf(activite.get()).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.slide_left_out, shadowOf(activite.get()).getPendingTransitionExitAnimationResourceId());
		activite.get().finish();
		assertEquals(R.anim.slide_right_in, shadowOf(activite.get()).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.slide_right_out, shadowOf(activite.get()).getPendingTransitionExitAnimationResourceId());
		// After finish the window no longer holds any activity listener.
		assertTrue(s_fenetre.getEcouteursActivite().isEmpty());

		activite = ouvrir(fenetre(false));
		Animations.applyTransition(s_fenetre, Animations.TRANSITION_C);
		// TRANSITION_C pairs overlap-up on opening with separate-down on closing.
		assertEquals(R.anim.overlap_up_in, shadowOf(activite.get()).getPendingTransitionEnterAnimationResourceId());
		activite.get().finish();
		assertEquals(R.anim.separate_down_out, shadowOf(activite.get()).getPendingTransitionExitAnimationResourceId());

		// transition par défaut : hors d'une zone répétée, aucune animation
		activite = ouvrir(fenetre(true));
		Animations.applyTransition(s_fenetre, Animations.TRANSITION_A);
		// -1 means the shadow recorded no pending transition.
		assertEquals(-1, shadowOf(activite.get()).getPendingTransitionEnterAnimationResourceId());
	}

	private static int vues(ActivityController<ActiviteFenetre> activite)
	{
		// Counts the views that the window manager holds for this activity, so an overlay added
		// through it shows up as one more.
		return ((ShadowWindowManagerImpl) Shadow.extract(activite.get().getWindowManager())).getViews().size();
	}

	@Test
	public void overlayAnimationPlaysOnceThenLeavesTheScreen() throws Exception
	{
		ActivityController<ActiviteFenetre> activite = ouvrir(fenetre(false));
		View contenu = s_fenetre.getCompPrincipal();
		contenu.setBackgroundColor(0xFF336699);
		// The content gets a colour and a 200x100 layout before prepareAnimation runs with -1 for
		// all four values.
		contenu.layout(0, 0, 200, 100);
		int nbVues = vues(activite);

		Animations.prepareAnimation(s_fenetre, -1, -1, -1, -1);
		// While an animation is prepared, exactly one extra view sits in the window.
		assertEquals(nbVues + 1, vues(activite));
		try
		{
			// A second prepare before any play must raise WDException; the empty catch is the
			// expected path.
			Animations.prepareAnimation(s_fenetre, -1, -1, -1, -1);
			fail("une seule animation préparée à la fois");
		}
		catch (WDException e)
		{
		}
		// playAnimation runs on the main thread through the helper; once it returns, the extra
		// view has left the window.
		VoiceRecognitionTest.surLeThreadPrincipal(() -> {
			Animations.playAnimation(1, 20);
			return null;
		});
		assertEquals(nbVues, vues(activite));
		try
		{
			// With nothing prepared, playAnimation raises WDException.
			Animations.playAnimation(1, 20);
			fail("aucune animation préparée");
		}
		catch (WDException e)
		{
		}
	}

	@Test
	public void playAnimationDepuisLeThreadPrincipalAttendLaFinDeLAnimation() throws Exception
	{
		VoiceRecognitionTest.demarrer();
		// Here the target is a field of the generated main window that demarrer opened, not a test
		// window.
		Animations.prepareAnimation(GWDPcelinipartners.getInstance().mWD_fen_main.mWD_Saisie1, -1, -1, -1, -1);
		long debut = SystemClock.uptimeMillis();
		VoiceRecognitionTest.surLeThreadPrincipal(() -> {
			Animations.playAnimation(1, 40);
			return null;
		});
		// Called from the main thread, playAnimation returns only after the animation has ended:
		// with the arguments 1 and 40, at least 400 ms of uptime must pass.
		assertTrue(SystemClock.uptimeMillis() - debut >= 400);
	}
}
