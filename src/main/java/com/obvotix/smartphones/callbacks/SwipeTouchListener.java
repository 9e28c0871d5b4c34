package com.obvotix.smartphones.callbacks;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a finger's swipe over a view by its main direction, once the finger lifts. The event is
 * never consumed, so the view still gets its clicks.
 */
public abstract class SwipeTouchListener implements View.OnTouchListener {
	private static final float MIN_DISTANCE = 50;
	private float downX;
	private float downY;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getRawX();
			downY = event.getRawY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = event.getRawX() - downX;
			float dy = event.getRawY() - downY;
			if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > MIN_DISTANCE) {
				if (dx > 0) onSwipeRight(); else onSwipeLeft();
			} else if (Math.abs(dy) > MIN_DISTANCE) {
				if (dy > 0) onSwipeDown(); else onSwipeUp();
			}
		}
		return false;
	}

	public abstract void onSwipeUp();
	public abstract void onSwipeDown();
	public abstract void onSwipeLeft();
	public abstract void onSwipeRight();
}
