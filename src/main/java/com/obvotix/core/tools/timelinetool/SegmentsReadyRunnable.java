/*
 * Runs on the handler's thread after the puppet build and draws the built segments as icons. It
 * then empties the shared media builder and starts a media build on a new thread, whose result
 * returns through TimelineBuildCallback.
 */
package com.obvotix.core.tools.timelinetool;

import com.obvotix.core.CoreServices;

import java.util.List;
import java.util.Map;

final class SegmentsReadyRunnable  implements Runnable {
	final List segments;
	final TimelineSegmentsCallback owner;
	
	SegmentsReadyRunnable(TimelineSegmentsCallback owner, List segments) {
		this.owner = owner;
		this.segments = segments;
	}
	
	public final void run() {
		if(owner.tool.timelineView != null) {
			owner.tool.timelineView.addIcons(segments);
		}

		// The builder is cleared even when the view is null, so the media build always starts
		// empty.
		owner.tool.mediaTimelineBuilder.clear();

		//Puppet map used to rebuild the media timeline
		MediaTimelineBuilder builder = owner.tool.mediaTimelineBuilder;
		Map map = CoreServices.getInstance().getProjectService().getPuppetManager().getPuppetsByType();
		TimelineCallback callback = new TimelineBuildCallback(owner.tool);
		Runnable r = new TimelineBuildTask(builder, map, callback);

		new Thread(r).start();
	}
}
