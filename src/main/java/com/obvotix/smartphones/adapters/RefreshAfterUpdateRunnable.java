package com.obvotix.smartphones.adapters;

final class RefreshAfterUpdateRunnable implements Runnable {
	final ProjectAdapter outer;

	RefreshAfterUpdateRunnable(ProjectAdapter outer2) {
		outer = outer2;
	}
	@Override
	public final void run() {
		// The refresh is requested before notifying, so the redraw follows it.
		outer.inFolder = false;
		outer.currentFolder = "";
		outer.listener.onSwipeUp();
		outer.notifyDataSetChanged();
	}
} // END CLASS RefreshAfterUpdateRunnable
