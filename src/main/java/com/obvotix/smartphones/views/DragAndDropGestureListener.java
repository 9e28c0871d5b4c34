package com.obvotix.smartphones.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obvotix.smartphones.callbacks.SwipeListener;

/**
 * Reads gestures for the drag-and-drop list. A vertical fling while the first child sits at the
 * top edge reports a swipe down or up to actionsListener, and a show-press opens a row's options.
 * Every handler returns false, so none consumes the gesture.
 */
final class DragAndDropGestureListener implements GestureDetector.OnGestureListener {
	final SpDragAndDropListView list;
	
	DragAndDropGestureListener(SpDragAndDropListView list)
	{
		this.list = list;
	}
	
	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {

		// A positive velocityY means the finger moved down the screen, so it triggers onSwipeDown.
		// A negative velocityY triggers onSwipeUp. At zero velocity nothing is reported.
		if ((this.list.getCount() > 0) && (this.list.getChildAt(0).getTop() == 0) && (velocityY > 0.0F)) {
			if (this.list.actionsListener != null) {
				SwipeListener listener = this.list.actionsListener;
				listener.onSwipeDown();
			}
		}
		else if ((this.list.getCount() > 0) && (this.list.getChildAt(0).getTop() == 0) && (velocityY < 0.0F) 
				 && (this.list.actionsListener != null)) {
			SwipeListener listener = this.list.actionsListener;
			listener.onSwipeUp();
		}
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {

	}

	@Override
	public final boolean onScroll(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		// the swipe listener is fetched but not notified
		if ((this.list.getCount() > 0) && (this.list.getChildAt(0).getTop() != 0)
				&& (this.list.getFirstVisiblePosition() == 0) && (distanceY > 0.0F)) {
			if (this.list.actionsListener != null) {
				SwipeListener listener = this.list.actionsListener;
			}
		}
		else if (this.list.getCount() > 0) {
			// The top of the first child is read but not used.
			this.list.getChildAt(0).getTop();
		}
		
		return false;
	}

	 
	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	    // Opens options only while the list is dispatching a touch and the press lands on a row. A
	    // press outside any row (position -1) does nothing.
	    if (this.list.dispatchingTouch) {
	        int position = this.list.pointToPosition((int)e.getX(), (int)e.getY());
	        if (position != -1) {
	            View view = list.findViewForId(position);
	            this.list.dragAdapter.handleOptionsClick(position, view);    
	        }
	    }
	    // Drag state is reset after every show-press, whether or not options opened.
	    this.list.resetDrag();
	}

}
