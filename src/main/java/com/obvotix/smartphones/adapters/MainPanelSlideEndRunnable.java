package com.obvotix.smartphones.adapters;

/**
 * Clears the owner's animating flag once the folderLayout slide ends.
 */
final class MainPanelSlideEndRunnable implements Runnable {
	final MenuPageChangeListener owner;
	MainPanelSlideEndRunnable(MenuPageChangeListener m) {
		owner = m;
	}
	@Override
	public final void run() {
		owner.animating = false;
	}
} // END CLASS MainPanelSlideEndRunnable
