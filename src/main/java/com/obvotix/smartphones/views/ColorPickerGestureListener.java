package com.obvotix.smartphones.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Handles only single taps on the colour picker. All other gestures are ignored and return false.
 */
final class ColorPickerGestureListener implements GestureDetector.OnGestureListener {

	final SpColorPickerView picker;
	
	ColorPickerGestureListener(SpColorPickerView picker) {
		this.picker = picker;
	}

	@Override
	public final void onLongPress(MotionEvent paramMotionEvent) {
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
		// The slot is the tap x divided by itemWidth. Example: x 130 with itemWidth 50 gives slot
		// 2. The index is passed on unchecked.
		int index = (int)((int)paramMotionEvent.getX() / picker.itemWidth);
		picker.setColorOnClick(index);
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
