/*
 * Keeps a static registry of repeating timers, looked up by id under the class lock. create
 * replaces any timer with the same id, binds the new one to the current window and can start it at
 * once. remove stops, unlinks and releases one timer. nextId hands out ids above any id used so
 * far.
 */
package fr.pcsoft.wdjava.timer;

import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowElement;

import java.util.ArrayList;

public class TimerManager
{
	static long counter=0;

	static long	lastId = -1L;

	static ArrayList<RepeatingTimer> timers = null;


	public static final synchronized long nextId()
	{
		return ++counter;
	}

	/**
	 * Returns the removed timer, or null when no timer has this id.
	 */
	public static final synchronized RepeatingTimer remove(int timerId)
	{
		if (timers!=null)
		{
			int i=0;
			for (RepeatingTimer scheduler1 : timers)
			{
				if (scheduler1.getId() ==timerId)
				{
					scheduler1.stop();
					timers.remove(i);
					scheduler1.release();
					return scheduler1;
				}
				i++;
			}
		}
		return null;
	}

	public static final synchronized RepeatingTimer create(WDCallback callback, int period, long timerId, boolean startImmediate, int maxCount, WDObjet...params)
	{
		if (timers==null)
			timers=new ArrayList<>();

		int i=0;
		for (RepeatingTimer scheduler : timers)
		{
			if (scheduler.getId() == timerId)
			{
				scheduler.stop();
				timers.remove(i);
				scheduler.release();
				break;
			}
			i++;
		}
		WindowElement parent = (WindowElement)WDAppelContexte.getContexte().getCurrentWindow();

		RepeatingTimer scheduler = new RepeatingTimer((int)timerId,period,callback,parent,maxCount);
		scheduler.setParameters(params);
		// Inserts at the replaced timer's index, or appends when none matched, since i then equals
		// the list size.
		timers.add(i,scheduler);

		// Example: with counter 3 and id 10, counter becomes 10, so nextId then returns 11.
		counter = Math.max(counter,timerId);

		if (startImmediate)
			scheduler.start();

		return scheduler;
	}

	public static final RepeatingTimer createFromAction(WDProcedure procedureActioncourante,  int period, long timerId, boolean startImmediate, int maxCount)
	{
		return create( WDCallback.create( procedureActioncourante, 0 , true), period,timerId,startImmediate,maxCount);
	}

	public static final int getLastId()
	{
		return (int)lastId;
	}
}
