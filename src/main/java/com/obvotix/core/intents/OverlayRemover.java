/*
 * Asks the overlay's GL rendering thread to exit through requestExitAndWait, then detaches the
 * render view from the root layout; HomeScreenOverlay.reset posts it to the UI thread.
 */
package com.obvotix.core.intents;

final class OverlayRemover implements Runnable {
	final HomeScreenOverlay owner;

	OverlayRemover(HomeScreenOverlay owner) {
		this.owner = owner;
	}

	public final void run() {
		if (owner.renderView.getRenderingThread() != null) {
			owner.renderView.getRenderingThread().requestExitAndWait(null, false);
		}

		if (owner.rootLayout != null
				&& owner.renderView != null) {

			owner.rootLayout.removeView(owner.renderView);
		}
	}
}
