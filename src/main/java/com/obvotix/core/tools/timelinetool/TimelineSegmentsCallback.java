/*
 * Receives puppet timeline segments on the build thread and posts a SegmentsReadyRunnable to the
 * app handler so the view work happens there. With no handler, the segments are dropped.
 */
package com.obvotix.core.tools.timelinetool;

import android.os.Handler;

import com.obvotix.core.CoreServices;

import java.util.List;

final class TimelineSegmentsCallback implements SegmentCallback {
	final TimelineTool tool;
	TimelineSegmentsCallback(TimelineTool tool) {
		this.tool = tool;
	}

	public final void onSegmentsReady(List<TimelineItem> segments) {
		CoreServices services = CoreServices.getInstance();
		Handler handler = services.getHandler();
		if(handler != null) {
			handler.post(new SegmentsReadyRunnable(this, segments));
		}
	}
}
