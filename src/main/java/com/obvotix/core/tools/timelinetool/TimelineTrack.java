package com.obvotix.core.tools.timelinetool;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Custom ViewGroup that has been extended to
 * have its own layout method.
 */
final class TimelineTrack extends ViewGroup { 
	
	/* Protected elements*/
	final TimelineView owner;
	
	/** 
	 * Creates a timeline track 
	 * @param tlv - the parent timeline view
	 * @param ctx - the android context
	 */ 
	public TimelineTrack(TimelineView tlv, Context ctx) { 
		super(ctx); 
		// onLayout does nothing, so children keep the bounds set by their direct layout() calls. A
		// layout pass never repositions the icons or sound views.
		this.owner = tlv;
	}	

	/*
	 * (non-Javadoc)
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) { /* no op */ }

}
