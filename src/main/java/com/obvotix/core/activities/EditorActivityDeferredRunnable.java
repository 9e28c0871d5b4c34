package com.obvotix.core.activities;

/**
 * Runs the bitmap save later, on whatever thread it is posted to.
 */
final class EditorActivityDeferredRunnable implements Runnable {
	final EditorActivity activity;
	EditorActivityDeferredRunnable(EditorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		EditorActivity.saveResultBitmap(activity);
	}
}
