package com.obvotix.smartphones.adapters;

/**
 * Clears the owner's animating flag once the projectLayout slide ends.
 */
final class SidePanelSlideEndRunnable implements Runnable {
	final MenuPageChangeListener owner;
	SidePanelSlideEndRunnable(MenuPageChangeListener m) {
		owner = m;
	}
	@Override
	public final void run() {
		owner.animating = false;
	}
} // END CLASS SidePanelSlideEndRunnable
