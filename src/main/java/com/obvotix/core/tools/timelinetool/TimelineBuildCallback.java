/*
 * Receives media timeline segments from a worker thread and posts a TimelineBuildDoneRunnable to
 * the app handler. When no handler exists, the result is dropped.
 */
package com.obvotix.core.tools.timelinetool;

import android.os.Handler;

import com.obvotix.core.CoreServices;

import java.util.List;

final class TimelineBuildCallback implements TimelineCallback {
	final TimelineTool tool;
	
	TimelineBuildCallback(TimelineTool tool) {
		this.tool = tool;
	}

	public final void onSegmentsReady(List<TimelineItem> segments) {
		CoreServices services = CoreServices.getInstance();
		Handler handler = services.getHandler();
		if(handler != null) {
			handler.post(new TimelineBuildDoneRunnable(this, segments));
		}
	}
}
