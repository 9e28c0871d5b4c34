/*
 * Passes each touch on the grid to the owning fragment's gesture detector and returns false, so
 * the grid still handles the event itself.
 */
package com.obvotix.core.gallery;

import android.view.MotionEvent;
import android.view.View;

final class PageTouchListener implements View.OnTouchListener{
	final PageFragment owner;
	
	PageTouchListener(final PageFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		owner.gestureDetector.onTouchEvent(event);
		
		return false;
	}
}
