/*
 * Drives a frame loop through the main thread handler. After an optional delay it reposts itself
 * every 16 ms and turns elapsed time into a 0 to 1 progress. It passes that progress to onStep
 * until onStep returns false or progress reaches 1. A non-zero start time marks it as running, and
 * reset clears it.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import fr.pcsoft.wdjava.thread.ThreadUtils;

public abstract class FrameTicker extends LinearInterpolator implements Runnable
	{
	private Handler handler=null;

	private int duration = 0;
	private long startTime = 0;

private int delayMs = 0;
	protected abstract boolean onStep(float interpolationProgress);
	public FrameTicker()
		{
		this( 300);
		}
	public FrameTicker(int duree)
		{
		super();
		handler = ThreadUtils.getMainHandler();
		setDuration(duree);
		}



	public final int getDuration()
		{
		return duration;
		}

	
	public final void setDuration(int duration)
		{
		if ( isRunning())
			{
			stop();
			}
		this.duration = AnimationTiming.clampDuration(duration);
		}
	public final void startDelayed(int delaiDemarrage)
		{
		delayMs=delaiDemarrage;
		if (!isRunning())
			{
			onStart();
			startTime=SystemClock.uptimeMillis();
			handler.postDelayed(this, delayMs);
			}
		
		}
	public final boolean hasDuration()
		{
		return duration >0;
		}

	public final boolean isRunning()
		{
		return startTime>0;
		}
	protected void reset()
		{
		startTime=0;
		delayMs=0;
		}
	protected void onStart(){}
	public void release()
		{
		stop();
		handler=null;
		}
	public final void stop()
		{
		if ( !isRunning())
			{
			return;
			}
		handler.removeCallbacks(this);
		reset();
		}
	@Override
	public void run()
		{
		if ( delayMs > 0)
			{
			// After a delay the clock restarts one frame back, so the delay is not counted as
			// progress and the first step is already past zero.
			startTime=SystemClock.uptimeMillis()-16;
			delayMs=0;
			}
		// E.g. 150 ms elapsed over a 300 ms duration gives 0.5, and the cap keeps late frames at
		// exactly 1.
		final float interpolationProgress=Math.min(1f,getInterpolation((SystemClock.uptimeMillis()-startTime) / ((float) duration)));
		if ( onStep(interpolationProgress) && interpolationProgress<1)
			{
			handler.postDelayed(this, 16);
			}
		else
			{
			reset();
			}			
		}

	}
