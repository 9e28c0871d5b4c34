package com.obvotix.core.tools.timelinetool;

import android.os.Handler;

import com.obvotix.core.CoreServices;

import java.util.List;

final class TimelineBuildCallback implements TimelineCallback {
	final TimelineTool tool;
	
	TimelineBuildCallback(TimelineTool t) {
		tool = t;
	}

	/**
	 * Posts the media segments to the main handler. With no handler nothing is posted and the
	 * building flag stays set.
	 */
	public final void onSegmentsReady(List<TimelineItem> l) {
		CoreServices services = CoreServices.getInstance();
		Handler handler = services.getHandler();
		if(handler != null) {
			Runnable r = new TimelineBuildDoneRunnable(this, l);
			handler.post(r);
		}
	}
}
