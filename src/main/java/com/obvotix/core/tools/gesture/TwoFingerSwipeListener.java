/*
 * Turns a quick two-finger swipe on a view into a one-pointer drag sent to a GestureListener. A
 * first down arms the listener and posts a SwipeResetTask that disarms it after 100 ms. A second
 * finger landing within that window cancels the task, so only then can moves count. The first
 * two-finger move in one shared direction locks the gesture to vertical or horizontal and calls
 * onGestureBegin. Later moves go to the listener with the other axis pinned, and any lift or
 * cancel ends the gesture.
 */
package com.obvotix.core.tools.gesture;

import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public final class TwoFingerSwipeListener implements View.OnTouchListener {
	GestureListener listener = null;
	private PointF firstPoint = new PointF(0.f, 0.f);
	private PointF secondPoint = new PointF(0.f, 0.f);
	
	private boolean verticalLocked = false;
	private boolean horizontalLocked = false;
	private PointF lockedPoint = new PointF(0.f, 0.f);
	
	boolean armed = false;
	
	private Handler handler = null;
	private Runnable resetTask = null;
	
	private static final int LONG_PRESS_DELAY_MS = 100;
	
	public TwoFingerSwipeListener(GestureListener listener) {
		this.listener = listener;
		handler = new Handler();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {				
		boolean result = false;
		
		switch(event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {		
				firstPoint.x = event.getX(0);
				firstPoint.y = event.getY(0);
				
				verticalLocked = false;
				horizontalLocked = false;
				
				armed = true; //arm event "handling" for 0.1 second
				// Drops a pending disarm from an earlier gesture so it cannot clear armed for this
				// one.
				if (null != resetTask) {
					handler.removeCallbacks(resetTask);
				}
				resetTask = new SwipeResetTask(this);
				handler.postDelayed(resetTask, LONG_PRESS_DELAY_MS);
			} 			
			break;
			case MotionEvent.ACTION_POINTER_DOWN: {
				// Cancelling the disarm keeps armed true for the rest of the gesture.
				if (null != resetTask) {
					handler.removeCallbacks(resetTask);
				}
				secondPoint.x = event.getX(1);
				secondPoint.y = event.getY(1);
			}
			break;
			case MotionEvent.ACTION_MOVE: {
				if (true == handleTwoFingerMove(event)) {
					result = true;
				}
			}
			break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				resetGesture();
			}			
			break;
		}
		
		return result;
	}
	
	private void resetGesture() {
		// onGestureEnd fires only after a lock, keeping it paired with onGestureBegin.
		if (verticalLocked || horizontalLocked) {
			listener.onGestureEnd();
			verticalLocked = false;
			horizontalLocked = false;
			firstPoint.set(0.f, 0.f);
			secondPoint.set(0.f, 0.f);
		}
		armed = false;
	}
	
	private boolean handleTwoFingerMove(MotionEvent event) {
		boolean result = false;
		// Deltas are start minus current, so a positive dy means the finger moved up.
		if (2 == event.getPointerCount() && true == armed) {
			float dy0 = firstPoint.y - event.getY(0);
			float dy1 = secondPoint.y - event.getY(1);

			float dx0 = firstPoint.x - event.getX(0);
			float dx1 = secondPoint.x - event.getX(1);
			
			MotionEvent copy = MotionEvent.obtain(event);
			
			// synthetic events
			if (false == horizontalLocked && false == verticalLocked && 
				dy1 * dy0 > 0.f && Math.abs(dy0) > Math.abs(dx0)) {
				verticalLocked = true;
				listener.onGestureBegin();
				lockedPoint.x = event.getX(0);
				
				// The copy becomes the synthetic down, so it is nulled to skip the pinned move and
				// recycling below.
				sendSyntheticEvents(copy, event);
				copy = null;				
			}
			else if (false == horizontalLocked && false == verticalLocked && 
					 dx0 * dx1 > 0.f && Math.abs(dx0) > Math.abs(dy0)) {
				horizontalLocked = true;
				listener.onGestureBegin();
				lockedPoint.y = event.getY(0);
				
				sendSyntheticEvents(copy, event);
				copy = null;
			}
			
			// Each locked move reuses the copy with the locked axis frozen, giving the listener a
			// straight-line drag.
			if (null != copy && true == verticalLocked) {
				copy.setLocation(lockedPoint.x, event.getY(0));
				listener.onGestureMove(copy);
				result = true;				
			}
			else if (null != copy && true == horizontalLocked) {
				copy.setLocation(event.getX(0), lockedPoint.y);
				listener.onGestureMove(copy);
				result = true;
			}		
			
			if (null != copy) {
				copy.recycle();
			}
		}
		
		return result;
	}
	
	/**
	 * Replays the locking event as a down, then as a move at the same point.
	 */
	private void sendSyntheticEvents(MotionEvent first, MotionEvent last) {
		if (null != first && null != last) {
			first.setAction(MotionEvent.ACTION_DOWN);
			listener.onGestureMove(first);
			listener.onGestureMove(last);
		}
	}
}
