/*
 * Flips a view in 3D around its vertical axis and swaps its image for a new drawable halfway
 * through. setDrawable stores the drawable and starts the flip. The inner Animation builds each
 * frame's camera matrix and does the swap once the timeline passes its middle. The animator is its
 * own linear interpolator, so frame times advance evenly, and setReverse flips the rotation
 * direction through a flag bit.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * Flip animation of a view whose image is replaced by a new drawable
 * at mid of animation.
 **/

public class FlipAnimator extends LinearInterpolator
	{
	public class FlipTransformation extends Animation
		{
		private Camera camera;

		private float centerX;
		private float centerY;

		private boolean drawableSwapped;

		public FlipTransformation()
			{
			setFillAfter(true);
			}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t)
			{
			// Hook for subclasses, called on every frame before the matrix is built.
			onFlipSwap();

			
			double angle = Math.PI * interpolatedTime;
			// Converts the radians back to degrees, so the angle runs from 0 to 180 over the
			// animation.
			float startAngle = (float) (180 * angle / Math.PI);
			boolean inversion = ( flags & FLAG_REVERSE)==FLAG_REVERSE;
			if ( inversion)
				{
				startAngle=-startAngle;
				}
			// In the second half the angle is shifted by 180 so the view comes back face-on
			// instead of mirrored: t=0.5 gives 90, then -90, and t=1 gives 180, then 0.
			if (interpolatedTime >= 0.5f)
				{
				if ( inversion)
					{
					startAngle += 180;
					}
				else
					{
					startAngle -= 180;
					}
				// The flag is reset in initialize, so the swap happens once per run.
				if (!drawableSwapped)
					{
					drawableSwapped = true;
					if ( target instanceof ImageView)
						{
						( (ImageView) target).setImageDrawable(drawable);
						}
					else if ( target instanceof CompoundButton)
						{
						( (CompoundButton) target).setButtonDrawable(drawable);
						}
					else if ( target instanceof ImageButton)
						{
						( (ImageButton) target).setImageDrawable(drawable);
						}
					else
						{
						target.setBackgroundDrawable(drawable);
						}
					}
				}

			final Matrix matrix = t.getMatrix();
			camera.save();
			final double sinus = Math.sin(angle);
			// Pushes the view away from the camera by up to 150 units at the midpoint, where the
			// sine is 1, and back to 0 at both ends.
			camera.translate(0f, 0f, (float) (150 * sinus));
			if ( ( flags & FLAG_ROTATE_X)==FLAG_ROTATE_X)
				{
				camera.rotateX(startAngle);
				}
			if ( ( flags & FLAG_ROTATE_Y)==FLAG_ROTATE_Y)
				{
				camera.rotateY(startAngle);
				}
			if ( ( flags & FLAG_ROTATE_Z)==FLAG_ROTATE_Z)
				{
				camera.rotateZ(startAngle);
				}

			camera.getMatrix(matrix);
			camera.restore();
			// Moving the view's centre to the origin before the rotation and back after it makes
			// the view turn around its centre rather than its top-left corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
			}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight)
			{
			super.initialize(width, height, parentWidth, parentHeight);
			drawableSwapped = false;
			camera = new Camera();
			centerX = (width / 2);
			centerY = (height / 2);
			}
		}

	private static final int FLAG_ROTATE_X = 1;
	private static final int FLAG_ROTATE_Y = 2;
	private static final int FLAG_ROTATE_Z = 4;
	private static final int FLAG_REVERSE = 8;


	private Drawable drawable;

	private Animation animation;
	private View target=null;
	private int flags=0;

	/**
	 * Constructor for flip animation
	 * 
	 * @param animDuration
	 *            in milliseconds
	 * @param imageDraw
	 *            View whose image will be replaced at mid of animation.
	 */
	public FlipAnimator(int animDuration, View imageDraw)
		{
		target = imageDraw;
		animation = new FlipTransformation();
		// The constructor enforces at least 10 ms, while setDuration later applies the value as
		// given.
		animation.setDuration(Math.max(10,animDuration));
		animation.setInterpolator(this);
		flags= FLAG_ROTATE_Y;
		}



	public void cancelAnimation()
		{
		if ( animation != null)
			{
			animation.cancel();
			}
		}
	public final void setDuration(int dureeEnMs)
		{
		animation.setDuration(dureeEnMs);
		}


	public final void setDrawable(Drawable nouveauDrawable)
		{
		drawable = nouveauDrawable;
		if ( target!=null)
			{
			target.startAnimation(animation);
			}
		}
	public final void setAnimationListener(Animation.AnimationListener listener)
		{
		if ( animation!=null)
			{
			animation.setAnimationListener(listener);
			}
		}
	public final void setReverse(boolean modeInversion)
		{
		flags = modeInversion?flags|FLAG_REVERSE:flags&~FLAG_REVERSE;
		}
	/**
	 * Like setDuration, this reads the animation without a null check, so it must be called before
	 * release.
	 */
	public final boolean hasDuration()
		{
		return animation.getDuration()>0;
		}

	protected void onFlipSwap()
		{
		}

	public void release()
		{
		drawable = null;
		animation=null;
		target=null;
		}


	}
