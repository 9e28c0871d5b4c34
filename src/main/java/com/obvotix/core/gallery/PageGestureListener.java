/*
 * Gesture callbacks for a PageFragment's grid in which only a single tap does anything: it takes
 * the owner's adapter out of edit mode. Every other callback ignores the event.
 */
package com.obvotix.core.gallery;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PageGestureListener implements GestureDetector.OnGestureListener{
	final PageFragment owner;
	
	@Override
	public final boolean onDown(final MotionEvent e) {
		return false;
	}
	
	@Override
	public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		return false;
	}
	
	@Override
	public final void onLongPress(final MotionEvent e) {
	}
	
	@Override
	public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		return false;
	}
	
	@Override
	public final void onShowPress(final MotionEvent e) {
	}

	@Override
	public final boolean onSingleTapUp(final MotionEvent e) {
		// Touches arrive only after onCreateView has created the adapter, so owner.adapter is set
		// here.
		owner.adapter.exitEditMode();
		
		return false;
	}
	
	PageGestureListener(final PageFragment owner) {
		this.owner = owner;
	}
}
