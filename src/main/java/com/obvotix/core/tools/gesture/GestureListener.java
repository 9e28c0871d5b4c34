/*
 * Callbacks fired as a gesture starts, moves and then ends.
 */
package com.obvotix.core.tools.gesture;

import android.view.MotionEvent;

public interface GestureListener {
	void onGestureBegin();
	void onGestureMove(MotionEvent event);
	void onGestureEnd();
}
