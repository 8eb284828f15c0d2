/*
 * Animates an integer size of a view from a start value to an end value and listens to its own
 * updates. It hands each value to a subclass through applyValue and posts the end action to the
 * main thread once the end value is reached.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.animation.ValueAnimator;
import android.view.View;

import fr.pcsoft.wdjava.thread.ThreadUtils;

public abstract class ViewSizeAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener
	{
	protected View view;

	protected int startValue;

	protected int endValue;

	private final Runnable onEnd;

	protected int range;

	public ViewSizeAnimator(View vue,int duree,int valeurDepart,int valeurArrivee,Runnable action)
		{
		view = vue;
		setDuration(duree);
		setIntValues(valeurDepart, valeurArrivee);
		startValue = valeurDepart;
		endValue = valeurArrivee;
		onEnd = action;
		range = Math.abs(valeurArrivee-valeurDepart);

		addUpdateListener(this);
		}

	
	public final int getEndValue()
		{
		return endValue;
		}
	/**
	 * Cancelling ends the animation instead, so it jumps to its end value and that update still
	 * posts the end action.
	 */
	@Override
	public void cancel()
		{
		//On termine l'animation
		end();
		}
	protected abstract void applyValue(int currentValue);
	@Override
	public void onAnimationUpdate(ValueAnimator currentAnimation)
		{
		final int currentValue = (Integer) currentAnimation.getAnimatedValue();
		applyValue(currentValue);
		if ( currentValue == endValue)
			{
			ThreadUtils.getMainHandler().post(onEnd);
			}
		}

	public void release()
		{
		view = null;
		}

	@Override
	public void start()
		{
		if ( view != null)
			{
			super.start();
			}
		else
			{
			end();
			}
		}
	}
