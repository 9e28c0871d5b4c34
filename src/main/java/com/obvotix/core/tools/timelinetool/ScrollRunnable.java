/*
 * Scrolls the tool's timeline view to the project's current frame with no null checks, so both the
 * view and the service must exist when it runs.
 */
package com.obvotix.core.tools.timelinetool;

import com.obvotix.core.CoreServices;

final class ScrollRunnable implements Runnable {
	final TimelineTool tool;

	ScrollRunnable(TimelineTool tool) {
		this.tool = tool;
	}

	public final void run() {
		tool.timelineView.scrollToTime(CoreServices.getInstance().getProjectService().getCurrentFrame());
	}
}
