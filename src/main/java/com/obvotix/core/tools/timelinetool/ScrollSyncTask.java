package com.obvotix.core.tools.timelinetool;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.core.interfaces.PuppetManager;

/**
 * Runs after a scroll delay. Once the finger is lifted it either seeks and plays or restarts
 * interrupted playback; until then it re-posts the pending sync every 200 ms.
 */
final class ScrollSyncTask implements Runnable {
	final TimelineScrollView scrollView;
	final long targetFrame;

	/**
	 * A runnable that seeks and resumes once the finger is lifted after a scroll, and reschedules itself otherwise
	 *
	 * @param scrollView    the view that will execute this runnable
	 * @param targetFrame   target frame to which the timeline is synced
	 */
	ScrollSyncTask(TimelineScrollView scrollView, long targetFrame)
	{
		this.scrollView = scrollView;
		this.targetFrame = targetFrame;
	}

	@Override
	public final void run()
	{
		if (scrollView.fingerLifted) {
			ProjectService project = CoreServices.getInstance().getProjectService();
			if (project != null) {
				PuppetManager slideItem = project.getPuppetManager();
				if (slideItem != null) {
					slideItem.setTouchesEnabled(true);
					slideItem.setInterceptTouches(true);

					// Not playing before: seek, then play, and scrubbing is enabled again. Playing
					// before: playback is toggled back on unless at the last frame or recording,
					// and only then is wasPlaying cleared.
					if (!scrollView.wasPlaying.get()) {
						scrollView.postSeek(targetFrame, true);
						scrollView.scrolling.set(false);
						project.refreshSlide();
						TimelineScrollView.setScrubbing(true);
					} else {
						ProjectView projectView = CoreServices.getInstance().getActivityService();
						if (projectView != null && slideItem.getCurrentFrame() != slideItem.getLength() && !project.isSlideRecording()) {
							projectView.startStopPlaying(null);
							scrollView.wasPlaying.set(false);
						}
					}
				}
			}
		} else {
			if (scrollView.getHandler() != null) {
				// Re-posts the view's current pending sync, which may be a newer task than this
				// one.
				scrollView.getHandler().postDelayed(scrollView.pendingSync, TimelineScrollView.SCROLL_SYNC_DELAY_MS);
			}
		}
	}
}
