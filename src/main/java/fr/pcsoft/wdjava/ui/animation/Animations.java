/*
 * Builds Android animation effects for windows and controls. prepareAnimation captures a rectangle
 * of the screen into an overlay window. A later playAnimation swaps in a fresh capture of the same
 * area with in and out animations, then dismisses the overlay; the pending overlay links the two
 * calls, which must come in that order. applyTransition maps a transition code to enter animations
 * for the activity switch and registers a listener that applies matching animations when the
 * activity finishes. getAnimationId turns internal animation codes into resource ids.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.utils.SyncTask;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.activite.ActivityHolder;
import fr.pcsoft.wdjava.ui.activite.CurrentActivity;
import fr.pcsoft.wdjava.ui.activite.WDActivityListener;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.slidingmenu.SlidingMenuChamp;
import fr.pcsoft.wdjava.ui.champs.zml.ZMLChamp;
import fr.pcsoft.wdjava.ui.champs.zr.ZRChamp;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

import java.util.Arrays;

public class Animations
{
	public static final int TRANSITION_A = 0x00;
	public static final int TRANSITION_B = 0x00010000;
	public static final int TRANSITION_C = 0x00020000;
	public static final int TRANSITION_D = 0x00030000;
	/**
	 * NO_TRANSITION turns off both the opening and the closing transition in applyTransition.
	 */
	public static final int NO_TRANSITION = -1;

	private static final int NO_ANIMATION_ID = -1;
	private static final int ANIM_FADE = 1;
	private static final int ANIM_SLIDE_RIGHT = 2;
	private static final int ANIM_SLIDE_LEFT  = 3;
	private static final int ANIM_SLIDE_UP    = 4;
	private static final int ANIM_SLIDE_DOWN  = 5;
	private static final int ANIM_OVERLAP_RIGHT = 6;
	private static final int ANIM_OVERLAP_LEFT  = 7;
	private static final int ANIM_OVERLAP_UP    = 8;
	private static final int ANIM_OVERLAP_DOWN  = 9;
	private static final int ANIM_10  = 10;
	private static final int ANIM_11  = 11;
	private static final int ANIM_12  = 12;
	private static final int ANIM_13  = 13;
	private static final int ANIM_14  = 14;
	private static final int ANIM_SEPARATE_DOWN = 15;
	private static final int ANIM_FLIP_HORIZONTAL = 16;
	/**
	 * Overlay created by prepareAnimation and used by playAnimation; it is non-null only between
	 * those two calls.
	 */
	private static AnimationOverlay pendingOverlay = null;

	public static ColorStateList createColorStateList(int color)
	{
		// A single empty state set matches every state, so the list always yields this color.
		int[][] states = { new int[0] };
		int[] colors = new int[] { color };
		return new ColorStateList(states, colors);
	}

	public static RippleDrawable createRipple(int color, Drawable content, Drawable mask)
	{
		return new RippleDrawable(createColorStateList(color), content, mask);
	}

	public static final void playAnimation(int nAniID, int time)
	{
		if (pendingOverlay == null)
			WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#ERR_APPEL_ANIMATION_JOUE"));

		try
		{
			// time is scaled by 10 and floored at 0 to give the duration in milliseconds, so 50
			// gives 500 ms.
			pendingOverlay.play(nAniID,Math.max(0,time*10),true);
		}
		finally
		{
			// Dismisses here only if the animation end callback has not already removed the
			// overlay; clearing the field lets the next prepareAnimation succeed.
			if (pendingOverlay.getParent() != null)
				pendingOverlay.dismiss();
			pendingOverlay = null;
		}
	}

	public static final void applyTransition(final ActivityHolder wdActivity, int nAniID)
	{
		int idAniIN = 0;
		int finalIDAniIN;
		int finalIDAniOut;

		// Resolves the code into an enter animation for the window being shown and an exit
		// animation used when it finishes.
		switch (nAniID)
		{
			case NO_TRANSITION:
				finalIDAniIN = finalIDAniOut = NO_ANIMATION_ID;
				break;

			case TRANSITION_D:
				finalIDAniIN = finalIDAniOut = ANIM_FLIP_HORIZONTAL;
				break;

			case TRANSITION_C:
				finalIDAniIN = ANIM_OVERLAP_UP;
				finalIDAniOut = ANIM_SEPARATE_DOWN;
				break;

			default:
				// Unknown codes fall through into TRANSITION_A, which in turn falls through to the
				// sliding pair of TRANSITION_B when it decides to animate.
				DebugAssert.fail("Type d'animation non reconnu.");
				// an unknown type is handled like TRANSITION_A
			case TRANSITION_A:
			{
				boolean animateTransition = false;
				// TRANSITION_A animates only for a maximized window opened from a ZRChamp or
				// ZMLChamp, or from a control inside one, and not from inside a SlidingMenuChamp.
				// Otherwise the method returns without overriding the transition or adding a
				// listener.
				if (wdActivity.getFenetre() != null && wdActivity.getFenetre().isMaximisee())
				{
					WDObjet typeData = WDAppelContexte.getContexte().getCurrentElement();
					if (typeData != null)
					{
						UIElement typeControle = typeData.checkType(UIElement.class);
						if (typeControle != null)
						{
							animateTransition = typeControle.checkType(ZRChamp.class)!=null || typeControle.checkType(ZMLChamp.class)!=null ||
									typeControle.getObjOrParentOfType(ZRChamp.class)!=null || typeControle.getObjOrParentOfType(ZMLChamp.class)!=null;
							if (animateTransition && typeControle.getObjOrParentOfType(SlidingMenuChamp.class)!=null)
								animateTransition = false;
						}
					}
				}

				if (!animateTransition)
					return;
			}
			case TRANSITION_B:
				finalIDAniIN = ANIM_SLIDE_LEFT;
				finalIDAniOut = ANIM_SLIDE_RIGHT;
				break;
		}

		Resources res = wdActivity.getActivite().getResources();

		int idAniOUT;
		// With NO_ANIMATION_ID both ids stay 0, which overridePendingTransition takes as no
		// animation.
		if (finalIDAniIN != NO_ANIMATION_ID)
		{
			idAniIN = getAnimationId(res, finalIDAniIN, true);
			idAniOUT = getAnimationId(res, finalIDAniIN, false);
		}
		else
		{
			idAniOUT = 0;
		}

		if (idAniIN >= 0 && idAniOUT >= 0)
			wdActivity.getActivite().overridePendingTransition(idAniIN, idAniOUT);

		final int finalIDAniOutNew = finalIDAniOut;

		// The listener runs once: it applies the exit animations when the activity finishes, then
		// unregisters itself in finally, even if resolving resources fails.
		wdActivity.getFenetre().ajouterEcouteurActivite(new WDActivityListener()
		{
			@Override
			public void onFinish(Activity activity)
			{
				try
				{
					Resources res = activity.getResources();
					int idAniIN = 0;
					int idAniOUT = 0;
					// -1 is NO_ANIMATION_ID, which leaves both ids at 0 and suppresses the closing
					// animation.
					if (finalIDAniOutNew != -1)
					{
						idAniIN = getAnimationId(res, finalIDAniOutNew, true);
						idAniOUT = getAnimationId(res, finalIDAniOutNew, false);
					}
					if (idAniIN >= 0 && idAniOUT >= 0)
						activity.overridePendingTransition(idAniIN, idAniOUT);
				}
				finally
				{
					if (wdActivity != null && wdActivity.getFenetre()!=null)
						wdActivity.getFenetre().supprimerEcouteurActivite(this);
				}
			}
		});
	}

	public static final void prepareAnimation(UIElement ctrl, int x, int y, int width, int height)
	{
		if (pendingOverlay != null)
			WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#ERR_APPEL_ANIMATION_PREPARE"));

		Rect r = new Rect();
		View viewRef = null;
		// All four values set to -1 select the control's own main view in full.
		if (x == -1 && y == -1 && width==-1 && height==-1)
		{
			viewRef = ctrl.getCompPrincipal();
			r.right = viewRef.getWidth();
			r.bottom = viewRef.getHeight();
		}
		else
		{
			WDFenetre win = ctrl.checkType( WDFenetre.class );
			if (win==null)
				win = ctrl.getFenetreMere();

			viewRef = win.getCompPrincipal();

			int viewRefWidth = viewRef.getWidth();
			int viewRefHeight = viewRef.getHeight();

			// Other values are clamped to the window's main view. For example, in a 1080x1920
			// view, x -20, y 100, width 2000 and height 300 give left 0, top 100, right 1080 and
			// bottom 400.
			r.left = Math.min( Math.max(0,x), viewRefWidth);
			r.top  = Math.min( Math.max(0,y), viewRefHeight);
			r.right = r.left + width;
			r.right = Math.min(Math.max(0,r.right), viewRefWidth);
			r.bottom = r.top + height;
			r.bottom = Math.min(Math.max(0,r.bottom), viewRefHeight);
		}

		int[] coordWin = new int[2];
		// Shifts the rectangle from view-relative to window coordinates, which the overlay's
		// layout params and screen capture use.
		viewRef.getLocationInWindow(coordWin);
		r.left+=coordWin[0];
		r.top+=coordWin[1];
		r.right+=coordWin[0];
		r.bottom+=coordWin[1];

		pendingOverlay = new AnimationOverlay(CurrentActivity.getActivity(),r);
	}

	private static final int getAnimationId(Resources res, int animID, boolean in)
	{
		String animName;
		switch (animID)
		{
			case ANIM_FADE:
				return (in?android.R.anim.fade_in:android.R.anim.fade_out);
			case ANIM_SLIDE_LEFT:
				animName = "slide_left";
				break;
			case ANIM_SLIDE_RIGHT:
				animName = "slide_right";
				break;
			case ANIM_SLIDE_DOWN:
				animName = "slide_down";
				break;
			case ANIM_SLIDE_UP:
				animName = "slide_up";
				break;
			case ANIM_FLIP_HORIZONTAL:
				animName = "flip_horizontal";
				break;
			case ANIM_OVERLAP_LEFT:
				animName = "overlap_left";
				break;
			case ANIM_OVERLAP_RIGHT:
				animName = "overlap_right";
				break;
			case ANIM_OVERLAP_DOWN:
				animName = "overlap_down";
				break;
			case ANIM_OVERLAP_UP:
				animName = "overlap_up";
				break;
			case ANIM_SEPARATE_DOWN:
				animName = "separate_down";
				break;
			default:
				DebugAssert.fail("Type d'animation non reconnu.");
				animName = "";
				break;
		}
		// Builds names such as slide_left_in or slide_left_out and looks them up among the anim
		// resources of the app package; ANIM_FADE uses the framework fades instead.
		return res.getIdentifier(new StringBuilder().append(animName).append(in?"_in":"_out").toString(), "anim", WDAppelContexte.getContexte().getProjet().getPackageRacine());
	}

	/**
	 * Overlay window that shows a screen capture in an ImageSwitcher, so play can animate from the
	 * old image to a new capture. It recycles its bitmaps once detached.
	 */
	private static final class AnimationOverlay extends ImageSwitcher implements ViewSwitcher.ViewFactory, Animation.AnimationListener
	{
		private Rect			bounds		= new Rect();
		private BitmapDrawable fromBitmap = null;
		private BitmapDrawable toBitmap = null;

		private SyncTask<Void> task		= null;

		AnimationOverlay(final Activity activity, final Rect r)
		{
			super(activity);
			setFactory(this);

			bounds = r;

			// Places a non-focusable, opaque window exactly over bounds from the top-left origin,
			// keeping the screen on while it is shown.
			final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.format = PixelFormat.OPAQUE;
			params.windowAnimations = 0;
			params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.x = bounds.left;
			params.y = bounds.top;
			params.width = bounds.width();
			params.height = bounds.height();
			setLayoutParams(params);

			// Shows the current screen content first, so the overlay looks identical to what it
			// covers.
			Bitmap bitmap = captureScreen();
			if (bitmap != null)
			{
				fromBitmap = new BitmapDrawable(activity.getResources(),bitmap);
				setImageDrawable(null);
				setImageDrawable(fromBitmap);
			}

			WindowManager wm = activity.getWindowManager();
			// Adding the view attaches it; play later checks getParent to know it is still shown.
			if (wm != null)
				wm.addView(this, params);

			DisplayUtils.refresh();
		}

		private Bitmap captureScreen()
		{
			Bitmap bitmap = null;
			Activity activity = (Activity)getContext();
			if (activity != null)
			{
				View rootView = activity.getWindow().getDecorView();
				boolean isCacheEnabled = rootView.isDrawingCacheEnabled();
				// Forces the decor view's drawing cache on and rebuilds it to get a current
				// bitmap, restoring the caller's cache setting in finally.
				rootView.setDrawingCacheEnabled(true);
				try
				{
					rootView.destroyDrawingCache();
					bitmap = rootView.getDrawingCache();
					int width = bounds.width();
					int height= bounds.height();
					if (bitmap != null && width > 0 && height > 0)
					{
						// Crops at the bitmap edge: left 900 and width 300 in a 1080-wide bitmap
						// give width 180.
						if (bounds.left + width > bitmap.getWidth())
							width = bitmap.getWidth() - bounds.left;
						if (bounds.top + height > bitmap.getHeight())
							height = bitmap.getHeight() - bounds.top;

						bitmap = Bitmap.createBitmap(bitmap, bounds.left, bounds.top, width, height);
					}
					else
					{
						// Empty bounds or a missing cache yield no capture.
						bitmap = null;
					}
				}
				finally
				{
					rootView.setDrawingCacheEnabled(isCacheEnabled);
				}
			}
			return bitmap;
		}

		private final void recycleBitmaps()
		{
			if (fromBitmap != null)
			{
				Bitmap bitmap = fromBitmap.getBitmap();
				if (!bitmap.isRecycled())
					bitmap.recycle();
				fromBitmap = null;
			}

			if (toBitmap != null)
			{
				Bitmap bitmap = toBitmap.getBitmap();
				if (!bitmap.isRecycled())
					bitmap.recycle();
				toBitmap = null;
			}

			bounds = null;
			task = null;
		}

		public final void play(int animID, int time, boolean noWait)
		{
			// Does nothing once the overlay has been detached.
			if (getParent()==null)
				return;

			final Context c = CurrentActivity.getActivity();
			final Resources res= c.getResources();
			// TODO : Precalculer les ID au moment de l'instanciation
			// pour optimiser ...
			int animResId = getAnimationId(res,animID,true);
			DebugAssert.assertDifferent(animResId, 0L, "Animation non trouvée.");
			// A missing resource (id 0) stops here without animating.
			if (animResId<=0)
				return;

			Animation anim = AnimationUtils.loadAnimation(c, animResId);
			anim.setDuration(time);
			setInAnimation(anim);
			animResId = getAnimationId(res,animID,false);
			DebugAssert.assertDifferent(animResId, 0L, "Animation non trouvée.");
			if (animResId<=0)
				return;

			anim = AnimationUtils.loadAnimation(c, animResId);
			anim.setDuration(time);
			setOutAnimation(anim);
			// Only the out animation is listened to, and its end dismisses the overlay.
			anim.setAnimationListener(this);

			// The new capture, taken after the screen changed, becomes the image switched in;
			// setImageDrawable on an ImageSwitcher runs the in and out animations set above.
			Bitmap bitmap = captureScreen();
			if (bitmap != null)
			{
				toBitmap = new BitmapDrawable(res,bitmap);
				if (noWait)
				{
					// With noWait the image change runs in a SyncTask started with runAndWait;
					// dismiss later unblocks it.
					task = new SyncTask<Void>()
					{
						@Override
						protected void onStart()
						{
							setImageDrawable(toBitmap);
						}
					};
					try
					{
						task.runAndWait();
					}
					catch (Exception e)
					{
						DebugAssert.error("Erreur exception durant l'animation.", e);
					}
				}
				else
				{
					setImageDrawable(toBitmap);
				}
			}
		}

		public final void dismiss()
		{
			Context context = getContext();
			// Removes the overlay from the window manager of the activity it was built with, then
			// releases any task still waiting.
			if (context != null && context instanceof Activity)
			{
				WindowManager wm = ((Activity) context).getWindowManager();
				if (wm != null)
					wm.removeView(this);
			}
			if (task != null)
				task.unblock();
		}

		@Override
		public View makeView()
		{
			ImageView imageView = new ImageView(CurrentActivity.getActivity());
			// Each switched view is a full-size ImageView that shows the capture centered at its
			// own size.
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			return imageView;
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			dismiss();
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}

		@Override
		public void onAnimationStart(Animation animation)
		{
		}

		@Override
		protected void onDetachedFromWindow()
		{
			super.onDetachedFromWindow();
			// Recycling here ties the bitmaps' lifetime to the overlay leaving the window.
			recycleBitmaps();
		}
	}


	private static Drawable createRoundRect(int radius)
	{
		float[] radii = new float[8];
		// Every corner gets radius/2 with integer division, so radius 9 gives 4.
		Arrays.fill(radii,radius/2);

		final RoundRectShape roundRectShape = new RoundRectShape(radii,null,null);
		return new ShapeDrawable(roundRectShape);
	}

}
