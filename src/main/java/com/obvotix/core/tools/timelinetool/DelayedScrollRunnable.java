/*
 * Scrolls the timeline view to the project's current frame, and does nothing while either the
 * project service or the tool's view is null.
 */
package com.obvotix.core.tools.timelinetool;

import com.obvotix.core.CoreServices;

final class DelayedScrollRunnable implements Runnable {
	final TimelineTool tool;
	
	DelayedScrollRunnable(TimelineTool tool) {
		this.tool = tool;
	}
	
	public final void run() {
		if(CoreServices.getInstance().getProjectService() != null) {
			if(tool.timelineView != null) {
				tool.timelineView.scrollToTime(CoreServices.getInstance().getProjectService().getCurrentFrame());
			}
		}
	}
}
