/*
 * Holds the state shared by timers: id, callback, optional parameters, owning window, execution
 * limit and a listener told of start, stop and release. Subclasses schedule ticks and call
 * executeCallback. It runs the callback while the window is open and the limit is not reached, and
 * otherwise unregisters the timer through TimerManager. release frees the callback and drops
 * references.
 */
package fr.pcsoft.wdjava.timer;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.exception.FocusInterruptError;
import fr.pcsoft.wdjava.core.exception.InterruptError;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowElement;

public abstract class TimerBase
{
	/**
	 * Integer.MAX_VALUE; a maxCount equal to it disables the count check.
	 */
	public static final int UNLIMITED = 0x7fffffff;

	protected int		    timerId  = 0;
	protected WDCallback	callback = null;
	private WDObjet[]		parameters = null;
	protected int		    maxCount = UNLIMITED;
	protected int		    count    = 0;
	protected TimerListener	listener = null;

	protected WindowElement	window;

	public TimerBase(int timerId, int time, WDCallback callback, WindowElement window, int maxCount)
	{
		this.timerId = timerId;
		this.window = window;
		this.maxCount = maxCount;
		this.callback=callback;
	}

	public abstract void stop();

	public abstract void setDelay(int millis);

	protected void executeCallback(WDCallback callback)
	{
		// A null window means the timer is not tied to a window and keeps firing.
		if (window == null || window.estOuverte())
		{
			if (maxCount == UNLIMITED || count < maxCount)
			{
				// lastId exposes the running timer's id to the callback through
				// TimerManager.getLastId and is reset to -1 in finally.
				TimerManager.lastId = timerId;
				try
				{
					if (parameters != null && parameters.length != 0)
						callback.execute(parameters);
					else
						callback.execute( 1 );
					// Only a normal return counts; with maxCount 3, the fourth tick removes the
					// timer.
					count++;
				}
				catch (InterruptError erreur)
				{
				}
				catch (FocusInterruptError e)
				{
					e.clearElement();
				}
				finally
				{
					TimerManager.lastId = -1L;
				}
				return;
			}
		}
		// window closed or maximum number of executions reached
		TimerManager.remove(timerId);
	}

	public final void setListener(TimerListener listener)
	{
		this.listener = listener;
	}

	public final void setParameters(WDObjet... params)
	{
		this.parameters = params;
		if (params!=null)
			WDParametre.traiterParametreTraitementNonBloquant(params);
	}

	public abstract void start();

	public WDCallback getCallback()
	{
		return callback;
	}

	public int getId()
	{
		return timerId;
	}

	public void release()
	{
		TimerListener listener = this.listener;
		if (listener != null)
			listener.onRelease( timerId );

		if (callback != null)
			callback.release();

		window = null;
		parameters = null;
		this.listener = null;
	}

	public interface TimerListener
	{
		void onRelease(int timerId);

		void onStop(int timerId);

		void onStart(int timerId);
	}
}
