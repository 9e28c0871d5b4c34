package com.obvotix.core.tools.timelinetool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Custom LinearLayout holding the timeline's tracks and time labels.
 */
final class TimelineContainer extends LinearLayout {

	/* Protected properties */
	final TimelineView owner;
	
	/** 
	 * Creates a timeline view container 
	 * @param tlv - the parent timeline view
	 * @param ctx - the android context
	 */ 
	public TimelineContainer(TimelineView tlv, Context ctx) {  
		super(ctx);
		this.owner = tlv;
	} 

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override 
	@SuppressLint("ClickableViewAccessibility")
	public final boolean onTouchEvent(MotionEvent evt) {		
		// Touch handling is exactly LinearLayout's. The lint suppression silences the performClick
		// warning that an onTouchEvent override raises.
		return super.onTouchEvent(evt);
	}	
}
