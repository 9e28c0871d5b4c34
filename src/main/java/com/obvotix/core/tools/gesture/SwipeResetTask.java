/*
 * Delayed task that disarms a TwoFingerSwipeListener by clearing its armed flag.
 */
package com.obvotix.core.tools.gesture;

final class SwipeResetTask implements Runnable { 
	final TwoFingerSwipeListener owner;
	SwipeResetTask(TwoFingerSwipeListener instance) {
		owner = instance;
	}
	public void run() {
		owner.armed = false;
	}	
}
