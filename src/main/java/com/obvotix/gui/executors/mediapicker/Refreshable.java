package com.obvotix.gui.executors.mediapicker;

/**
 * Defines the interface for classes that implement
 * a refresh2() method
 *
 */
public interface Refreshable {
	/**
	 * Implemented by the display parent handed to SlideLoaderCallbacks.
	 */
	public void refresh2();
}
