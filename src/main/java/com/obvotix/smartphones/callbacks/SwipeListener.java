package com.obvotix.smartphones.callbacks;

/**
 * Gestures on the home project list: swipes, and the row whose options page is being opened.
 */
public interface SwipeListener {
	void onSwipeUp();
	void onSwipeDown();
	void onSwipeLeft();
	void onSwipeRight();
	void onProgress(int position);
}
