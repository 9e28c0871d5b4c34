/*
 * Runnable that replays the puppet timeline to a given frame and, when notifyUi is set, starts
 * puppet playback from the current frame; it does nothing when there is no project service or
 * puppet manager.
 */
package com.obvotix.core.tools.timelinetool;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;

final class SeekTask implements Runnable {
	/**
	 * The scroll view posts this task through its handler from postSeek.
	 */
	final TimelineScrollView scrollView;
	final long frame;
	final boolean notifyUi;

	SeekTask(TimelineScrollView scrollView, long frame, boolean notifyUi)
	{
		this.scrollView = scrollView;
		this.frame = frame;
		this.notifyUi = notifyUi;
	}

	@Override
	public final void run()
	{
		ProjectService projectService = CoreServices.getInstance().getProjectService();
		if (projectService != null && projectService.getPuppetManager() != null) {
			projectService.getPuppetManager().replayTimeline(frame);
			if (notifyUi) {
				TimelineScrollView.playPuppets();
			}
		}
	}
}
