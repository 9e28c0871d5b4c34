package com.obvotix.core.activities;

/**
 * Sets up the editor toolbar once the image load has finished, on the thread it is posted to.
 */
final class EditorActivityDeferredRunnable implements Runnable {
	final EditorActivity activity;
	EditorActivityDeferredRunnable(EditorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.initToolbar();
	}
}
