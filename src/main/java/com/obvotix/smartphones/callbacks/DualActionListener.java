package com.obvotix.smartphones.callbacks;

/**
 * Told when a scroll bar's position changes: its new and its old horizontal offset.
 */
public interface DualActionListener {
	void onScrollPositionChanged(int position, int oldPosition);
}
