/*
 * Animates a list scroller by re-running a step on the main thread's handler for as long as a flag
 * stays set. startTask stops any chain already running and drops its pending post before starting
 * a new one, so only one chain repeats at a time. createTask must run before startTask, which does
 * nothing while no task exists. drain pumps UI events until the chain stops, and release cancels
 * it and drops the task.
 */
package fr.pcsoft.wdjava.ui.binding.hf.scroller;

import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.champs.ChampListe;
import fr.pcsoft.wdjava.ui.utils.UIUtils;

public class AnimatedScroller extends TimedScroller {

private ScrollRunnable scrollTask = null;

	/**
	 * Each run performs one step, then posts itself again after interval milliseconds while
	 * b_running is still set.
	 */
	class ScrollRunnable implements Runnable {
	
	protected boolean b_running = false;
	
		/**
		 * Only clears the flag; a post already queued still runs once but does not post again.
		 */
		public void stop() {
			b_running = false;
			}
		
		public void start() {
			b_running = true;
			// The first step runs at once on the caller's thread, and later steps come from the
			// handler.
			run();
			}
	
		public final boolean isActive() {
			return b_running;
			}
		
		@Override
		public void run() {
			getTrailingCount();
			if(b_running)
				ThreadUtils.getMainHandler().postDelayed(this,interval);
			}
		}
	
// *************************************************************************************

	public AnimatedScroller(ChampListe _view) {
		super(_view);
		}

// *************************************************************************************
	
	@Override
	protected void cancelTask() {
		if(scrollTask!=null && scrollTask.isActive())
			scrollTask.stop();
		}
	
	@Override
	protected void createTask() {
		scrollTask = new ScrollRunnable();
		}
	
	@Override
	protected void startTask() {
		if(scrollTask==null)
			return;
		if(scrollTask.isActive()) {
			scrollTask.stop();
			// Removing the queued post keeps the old chain from firing alongside the new one.
			ThreadUtils.getMainHandler().removeCallbacks(scrollTask);
			}
		// Never below 20, even when the row count is smaller.
		delay = Math.max(20,getRowCount());
		scrollTask.start();
		}
	
	@Override
	public void drain() {
		if(scrollTask==null)
			return;
		// Blocks the caller while still letting the UI loop run; any exception while pumping ends
		// the wait.
		while(scrollTask.isActive())
			try {
				UIUtils.processEvents();
				}
			catch(Exception e) {
				return;
				}
		}
	
	@Override
	public void release() {
		super.release();
		cancelTask();
		scrollTask = null;
		}

    @Override
    public void setIndex(int nIdx) {
    	super.setIndex(nIdx);
    	listView.onValueChanged();
    	}

	}
