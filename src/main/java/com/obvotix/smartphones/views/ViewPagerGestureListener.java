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
	public final void onLongPress(MotionEvent e) {
		if (this.view.swipeEnabled)
		{
			// Both gestures turn swiping off so that the pager lets the replayed event through to
			// the list. A long press replays the parent's stored event through dispatchTouchEvent
			// (the list then owns the gesture, so swiping comes back at once), while a tap sends it
			// to forwardTouchEvent (swiping comes back at the pager's ACTION_UP).
			this.view.swipeEnabled = false;
			this.view.parentListView.dispatchTouchEvent(this.view.parentListView.getMotionEvent());
			this.view.enableSwipe();
		}
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {

	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		if (this.view.swipeEnabled)
		{
			this.view.swipeEnabled = false;
			this.view.parentListView.forwardTouchEvent(this.view.parentListView.getMotionEvent());
		}
		return false;
	}

	@Override
	public final boolean onScroll(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

}
