/*
 * Wraps a ViewPager so that paging can be switched off by clearing swipeEnabled; while it is off,
 * events bypass both the gesture detector and the pager and are reported as unhandled.
 */
package com.obvotix.smartphones.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SpCustomViewPagerView extends ViewPager {

	boolean swipeEnabled = true;
	SpDragAndDropListView parentListView;
	private GestureDetector gestureDetector;

	public SpCustomViewPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new ViewPagerGestureListener(this));
		gestureDetector.setIsLongpressEnabled(true);
	}
	public void setParentListView(SpDragAndDropListView listView)
	{
		this.parentListView = listView;
	}
	public final void enableSwipe()
	{
		swipeEnabled = true;
	}
	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent ev) {
		if (swipeEnabled)
			gestureDetector.onTouchEvent(ev);

		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			// Lifting the finger turns swiping back on, so a cleared flag lasts until the next
			// finger lift.
			swipeEnabled = true;

		} 
		if (swipeEnabled)
			return super.onTouchEvent(ev);
		else
			return false;

	}
	
};
