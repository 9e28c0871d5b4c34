package com.obvotix.gui.executors.mediapicker;

/**
 * Defines the interface for classes that implement
 * an onSlideSelectionChanged() method
 *
 */
public interface Refreshable {
	/**
	 * Implemented by the display parent handed to SlideLoaderCallbacks.
	 */
	public void onSlideSelectionChanged();
}
