package com.obvotix.smartphones.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap to the grid's item listener. Every callback returns false, so this listener never
 * consumes a gesture.
 */
final class SorterGridTapListener implements GestureDetector.OnGestureListener {
	final SorterGridView gridView;

	SorterGridTapListener(SorterGridView gridView) {
		this.gridView = gridView;
	}
	
	@Override
	public final void onShowPress(MotionEvent paramMotionEvent) {
		
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent paramMotionEvent) {
		boolean bool = false;
		// Tap coordinates are stored on the grid, truncated to ints, whether or not a listener is
		// set.
		gridView. touchX = ((int)paramMotionEvent.getX());
		gridView.touchY = ((int)paramMotionEvent.getY());
		if ((gridView.itemClickListener != null) && (gridView.getLastIndex() != -1)) {
			View v = gridView.getChildAt(gridView.getLastIndex());
			// The parent argument is null, and the id argument carries the row. Example: index 7
			// with 3 columns gives row 2. There is no call when getLastIndex is -1.
			gridView.itemClickListener.onItemClick(null, v, gridView.getLastIndex(), gridView.getLastIndex() / gridView.columnCount);
		}
		return bool;
	}

	@Override
	public final boolean onDown(MotionEvent paramMotionEvent) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent paramMotionEvent) {
		
	}

	@Override
	public final boolean onScroll(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
		return false;
	}

}
