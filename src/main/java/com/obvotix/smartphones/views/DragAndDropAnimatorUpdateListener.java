package com.obvotix.smartphones.views;

import android.animation.ValueAnimator;

/**
 * Redraws the list on every animation frame, so the animated item moves smoothly.
 */
final class DragAndDropAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final SpDragAndDropListView list;
	
	DragAndDropAnimatorUpdateListener(SpDragAndDropListView list) {
		this.list = list;
	}
	
	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		this.list.invalidate();
	}
}
