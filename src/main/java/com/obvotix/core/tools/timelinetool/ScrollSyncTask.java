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
	final TimelineScrollView o;
	final long targetFrame;

	/**
	 * A runnable that seeks and resumes once the finger is lifted after a scroll, and reschedules itself otherwise
	 *
	 * @param scrollView    the view that will execute this runnable
	 * @param targetFrame   target frame to which the timeline is synced
	 */
	ScrollSyncTask(TimelineScrollView scrollView, long targetFrame)
	{
		this.o = scrollView;
		this.targetFrame = targetFrame;
	}

	@Override
	public final void run()
	{
		if (o.fingerLifted) {
			ProjectService project = CoreServices.getInstance().getProjectService();
			if (project != null) {
				PuppetManager slideItem = project.getPuppetManager();
				if (slideItem != null) {
					slideItem.setTouchesEnabled(true);
					slideItem.setInterceptTouches(true);

					// Not playing before: seek, then play, and scrubbing is enabled again. Playing
					// before: playback is toggled back on unless at the last frame or recording,
					// and only then is wasPlaying cleared.
					if (!o.wasPlaying.get()) {
						o.postSeek(targetFrame, true);
						o.scrolling.set(false);
						project.refreshSlide();
						TimelineScrollView.setScrubbing(true);
					} else {
						ProjectView projectView = CoreServices.getInstance().getActivityService();
						if (projectView != null && slideItem.getCurrentFrame() != slideItem.getLength() && !project.isSlideRecording()) {
							projectView.startStopPlaying(null);
							o.wasPlaying.set(false);
						}
					}
				}
			}
		} else {
			if (o.getHandler() != null) {
				// Re-posts the view's current pending sync, which may be a newer task than this
				// one.
				o.getHandler().postDelayed(o.pendingSync, 200L);
			}
		}
	}
}
