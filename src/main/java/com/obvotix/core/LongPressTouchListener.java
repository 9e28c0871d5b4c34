/*
 * Detects press-and-hold gestures from repeated taps of one tracked pointer. The first down arms a
 * callback LONG_PRESS_MS later, and downs and ups of that pointer are counted until it fires. When
 * it fires, three completed taps give onDoubleHold, two give onHold, and anything less resets.
 * Moving past TOUCH_SLOP or a cancel resets earlier. onTouch returns false in every case, so
 * events are never consumed.
 */
package com.obvotix.core;

import android.graphics.PointF;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public final class LongPressTouchListener implements View.OnTouchListener, Runnable {
	private static final int NO_POINTER = Integer.MAX_VALUE;
	/**
	 * Measured from the first down, so every later tap must fall inside this same window.
	 */
	private static final int LONG_PRESS_MS = 550;
	private static final short DOUBLE_TAP_COUNT = 2;
	private static final short TRIPLE_TAP_COUNT = 3;
	private static final float TOUCH_SLOP = 10.0f;

	TouchHoldListener listener = null;
	private Handler handler = null;
	private int activePointerId = NO_POINTER;
	private short downCount = 0;
	private short upCount = 0;
	private PointF touchPoint = null;

	public LongPressTouchListener(TouchHoldListener listener) {
		super();
		this.handler = new Handler();
		this.touchPoint = new PointF();

		this.listener = listener;
	}

	public final void reset() {
		/* Cancel the pending long-press option. */
		this.handler.removeCallbacksAndMessages(null);

		/*
		 * Reset the state values for the duration of the event.
		 */
		this.downCount = 0;
		this.upCount = 0;
		this.activePointerId = NO_POINTER;
		this.touchPoint.set(0, 0);
	}

	@Override
	public void run() {
		// Example: two full taps within 550 ms leave 2 downs and 2 ups, giving onHold. A third
		// down still held then keeps ups at 2, so onHold is chosen again. Three full taps give
		// onDoubleHold. The counts are reset only in the else branch.
		if (downCount >= TRIPLE_TAP_COUNT && upCount >= TRIPLE_TAP_COUNT
				&& this.listener != null) {
			this.listener.onDoubleHold(this.touchPoint.x,
					this.touchPoint.y);
		} else if (downCount >= DOUBLE_TAP_COUNT
				&& upCount >= DOUBLE_TAP_COUNT && this.listener != null) {
			this.listener.onHold(this.touchPoint.x,
					this.touchPoint.y);
		} else {
			this.reset();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isMutable = false;
		// Masking with ACTION_MASK strips the pointer index, so primary and secondary pointer
		// events share cases; getActionIndex names the pointer the event is about.
		final int pointerId = event.getPointerId(event.getActionIndex());
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			/* Start the pending long-press option. */
			if (NO_POINTER == this.activePointerId) {
				this.activePointerId = pointerId;
				final long holdDelay = SystemClock.uptimeMillis()
						+ LONG_PRESS_MS;
				// postAtTime returns false when the looper is quitting, and the gesture is then
				// abandoned.
				if (!this.handler.postAtTime(this, holdDelay))
				{
					this.reset();
				}
			}

			if (this.activePointerId == pointerId) {
				++this.downCount;
				this.touchPoint.set(
						event.getX(event.findPointerIndex(pointerId)),
						event.getY(event.findPointerIndex(pointerId)));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (this.activePointerId == pointerId) {
				++this.upCount;
				this.touchPoint.set(
						event.getX(event.findPointerIndex(pointerId)),
						event.getY(event.findPointerIndex(pointerId)));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (this.activePointerId == pointerId) {
				final float moveX = Math.abs(event.getX(event
						.findPointerIndex(pointerId)) - this.touchPoint.x);
				final float moveY = Math.abs(event.getY(event
						.findPointerIndex(pointerId)) - this.touchPoint.y);
				// Moving more than 10 pixels on either axis from the last down or up position
				// cancels the gesture.
				if (moveX > TOUCH_SLOP || moveY > TOUCH_SLOP) {
					this.reset();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (this.activePointerId == pointerId) {
				this.reset();
			}
			break;
		}
		return isMutable;
	}
}
