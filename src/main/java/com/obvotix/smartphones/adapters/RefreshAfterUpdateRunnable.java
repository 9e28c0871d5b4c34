/*
 * Leaves folder view. It clears the adapter's folder state, tells the listener about a swipe up,
 * then redraws the list.
 */
package com.obvotix.smartphones.adapters;

final class RefreshAfterUpdateRunnable implements Runnable {
	final ProjectAdapter outer;

	RefreshAfterUpdateRunnable(ProjectAdapter adapter) {
		outer = adapter;
	}
	@Override
	public final void run() {
		outer.inFolder = false;
		outer.currentFolder = "";
		outer.listener.onSwipeUp();
		outer.notifyDataSetChanged();
	}
} // END CLASS RefreshAfterUpdateRunnable
