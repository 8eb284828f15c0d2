/*
 * Runs a callback repeatedly on the main thread handler. start posts this runnable, and each run
 * executes the callback through the base class, then reposts itself after the period. This repeats
 * until stop clears the running flag and removes any pending posts.
 */
package fr.pcsoft.wdjava.timer;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowElement;

public class RepeatingTimer extends TimerBase implements Runnable
{
	private int		period= 0;
	private int		delay	= 0;
	private boolean	running	= false;

	public RepeatingTimer(int timerId, int delay, WDCallback callback2, WindowElement window, int maxCount)
	{
		super(timerId,delay,callback2,window,maxCount);
		// delay and period are always kept equal; setDelay changes both together.
		this.delay=this.period = delay;
	}

	@Override
	public void stop()
	{
		running = false;
		ThreadUtils.getMainHandler().removeCallbacks( this );
		TimerListener listener = this.listener;
		if (listener != null)
			listener.onStop( timerId );
	}

	@Override
	public void setDelay(int millis)
	{
		delay = period = millis;
	}

	@Override
	public void start()
	{
		running = true;
		TimerListener listener = this.listener;
		if (listener != null)
			listener.onStart( timerId );

		if (delay>0)
			ThreadUtils.getMainHandler().postDelayed( this, period );
		else
			run();
	}

	@Override
	public void release()
	{
		super.release();
	}

	@Override
	public void run()
	{
		if (running)
			executeCallback( callback );

		// Checked again because executeCallback can remove the timer, and its stop clears running.
		if (running)
			ThreadUtils.getMainHandler().postDelayed( this, period );
		else
			window=null;
	}
}
