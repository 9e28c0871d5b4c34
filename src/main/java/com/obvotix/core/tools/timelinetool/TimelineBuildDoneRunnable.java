/*
 * On the handler's thread, draws the media segments as icons and then clears the tool's building
 * flag, which ends the build chain started by buildTimelineAsync.
 */
package com.obvotix.core.tools.timelinetool;

import java.util.List;

final class TimelineBuildDoneRunnable implements Runnable {
	final List segments;
	final TimelineBuildCallback owner;
	
	TimelineBuildDoneRunnable(TimelineBuildCallback owner, List segments) {
		this.owner = owner;
		this.segments = segments;
	}
	
	public final void run() {
		if(owner.tool.timelineView != null) {
			owner.tool.timelineView.addIcons(segments);
		}
		owner.tool.building = false;

	}
}
