/*
 * Redraws the current slide when run, doing nothing if the project or its current slide is null.
 */
package com.obvotix.core.activities;


final class MainActivityDeferredRunnable implements Runnable {
	final MainActivity activity;
	MainActivityDeferredRunnable(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if (null != activity.project && activity.project.getCurrentSlide() != null)
			activity.project.getCurrentSlide().invalidateSlide();
	}
}
