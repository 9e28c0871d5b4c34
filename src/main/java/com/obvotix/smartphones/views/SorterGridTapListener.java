package com.obvotix.smartphones.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a single tap on the sorter grid into an item click. It records the tap point and then
 * reports the grid's last index to itemClickListener. The other gesture handlers do nothing and
 * return false.
 */
final class SorterGridTapListener implements GestureDetector.OnGestureListener {
	final SorterGridView gridView;

	SorterGridTapListener(SorterGridView gridView) {
		this.gridView = gridView;
	}
	
	@Override
	public final void onShowPress(MotionEvent e) {
		
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		boolean bool = false;
		// touchX and touchY are set before getLastIndex is queried.
		gridView. touchX = ((int)e.getX());
		gridView.touchY = ((int)e.getY());
		// No click is reported without a listener or when getLastIndex returns -1.
		if ((gridView.itemClickListener != null) && (gridView.getLastIndex() != -1)) {
			View v = gridView.getChildAt(gridView.getLastIndex());
			// The parent is passed as null, and the id argument is the item's row: with
			// columnCount 3, index 7 gives id 2.
			gridView.itemClickListener.onItemClick(null, v, gridView.getLastIndex(), gridView.getLastIndex() / gridView.columnCount);
		}
		return bool;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		
	}

	@Override
	public final boolean onScroll(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

}
