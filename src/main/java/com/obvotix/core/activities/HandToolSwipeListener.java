package com.obvotix.core.activities;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.smartphones.callbacks.SwipeTouchListener;

/**
 * Swipe handler for the hand tool button; it opens the hand tool. Only the swipe
 * that matches the current orientation opens it.
 */
final class HandToolSwipeListener extends SwipeTouchListener {
	final MainActivity activity;
	HandToolSwipeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSwipeUp() {
		// nothing to be done here
	}

    @Override
	public final void onSwipeRight() {
		// In landscape only a right swipe opens the panel.
		if (!DeviceUtils.isPortrait()) {
			activity.openHandTool();
		}
	}

    @Override
	public final void onSwipeLeft() {
		// nothing to be done here
	}

    @Override
	public final void onSwipeDown() {
		// In portrait only a down swipe opens the panel.
		if (DeviceUtils.isPortrait()) {
			activity.openHandTool();
		}
	}
}
