package com.obvotix.core.tools.timelinetool;

import android.os.Handler;

import com.obvotix.core.CoreServices;

import java.util.List;

final class TimelineSegmentsCallback implements SegmentCallback {
	final TimelineTool tool;
	TimelineSegmentsCallback(TimelineTool t) {
		tool = t;
	}

	/**
	 * Hands the result to the main handler; with no handler the segments are dropped.
	 */
	public final void onSegmentsReady(List<TimelineItem> l) {
		CoreServices services = CoreServices.getInstance();
		Handler handler = services.getHandler();
		if(handler != null) {
			Runnable r = new SegmentsReadyRunnable(this, l);
			handler.post(r);
		}
	}
}
