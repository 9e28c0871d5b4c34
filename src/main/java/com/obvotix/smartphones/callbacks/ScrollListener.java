package com.obvotix.smartphones.callbacks;

/**
 * Told where a colour strip has scrolled to: the strip's direction (1 normal, else reversed) and
 * its scroll offset in pixels.
 */
public interface ScrollListener {
	void onScrolled(int direction, int offset);
}
