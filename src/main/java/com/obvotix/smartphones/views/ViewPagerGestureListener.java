package com.obvotix.smartphones.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Forwards gestures from an item's pager to the parent list, only while swipeEnabled.
 */
final class ViewPagerGestureListener implements GestureDetector.OnGestureListener 
{
	final SpCustomViewPagerView view;
	
	ViewPagerGestureListener(SpCustomViewPagerView view)
	{
		this.view = view;
	}

	@Override
	public final void onLongPress(MotionEvent paramMotionEvent) {
		if (this.view.swipeEnabled)
		{
			this.view.enableSwipe();
			// A long press replays the parent's stored event through dispatchTouchEvent, while a
			// tap turns swiping off (until the pager's next ACTION_UP), so that the pager lets the
			// event through, and sends it to forwardTouchEvent.
			this.view.parentListView.dispatchTouchEvent(this.view.parentListView.getMotionEvent());
		}
	}

	@Override
	public final boolean onDown(MotionEvent paramMotionEvent) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent paramMotionEvent) {

	}

	@Override
	public final boolean onSingleTapUp(MotionEvent paramMotionEvent) {
		if (this.view.swipeEnabled)
		{
			this.view.swipeEnabled = false;
			this.view.parentListView.forwardTouchEvent(this.view.parentListView.getMotionEvent());
		}
		return false;
	}

	@Override
	public final boolean onScroll(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
		return false;
	}

}
