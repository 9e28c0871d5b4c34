/*
 * Turns taps on the color picker into a color choice by working out which horizontal slot the
 * finger lifted in. No other gesture does anything, and every handler returns false.
 */
package com.obvotix.smartphones.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ColorPickerGestureListener implements GestureDetector.OnGestureListener {

	final SpColorPickerView picker;
	
	ColorPickerGestureListener(SpColorPickerView picker) {
		this.picker = picker;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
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
		// The slot is the x pixel divided by the item width, for example x=130 with itemWidth 50
		// gives index 2. setColorOnClick receives that slot index and not a color.
		int index = (int)((int)e.getX() / picker.itemWidth);
		picker.setColorOnClick(index);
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
