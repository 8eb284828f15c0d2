package fr.pcsoft.wdjava.album;

import fr.pcsoft.wdjava.core.utils.SyncTask;
import fr.pcsoft.wdjava.media.MediaException;

/**
 * Background step of pickMedia: opens the chooser with a receiver bound to this task, and records
 * a launch failure as the task's error.
 */
class PickTask extends SyncTask {
	final int mode;

	PickTask(int mode) {
		this.mode = mode;
	}

	@Override
	protected void onStart() {
	  PickResultReceiver receiver = new PickResultReceiver(this);
		try {
			AlbumPicker.launchChooser(mode, receiver);
		} catch (MediaException e) {
			setError(e);
		}

	}
}
