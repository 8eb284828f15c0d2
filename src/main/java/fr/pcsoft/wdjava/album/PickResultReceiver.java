package fr.pcsoft.wdjava.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Completes a PickTask when the chooser broadcast arrives. The path or the failure goes to the
 * task, then the receiver unregisters itself and finish() runs even after an error.
 */
class PickResultReceiver extends BroadcastReceiver {
	final PickTask task;

	PickResultReceiver(PickTask task) {
		this.task = task;
	}

	@Override
	public void onReceive(Context context, Intent data) {
		try {
			task.setResult(AlbumPicker.getResultPath(data, task.mode));
		} catch (Exception e) {
			task.setError(e);
		}
		finally {
      context.unregisterReceiver(this);
			task.unblock();	
		}
		
	}

}
