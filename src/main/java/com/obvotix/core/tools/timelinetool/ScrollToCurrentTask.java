/*
 * Runnable that scrolls the timeline back to the scroll view's scrollFrame, which holds the frame
 * recorded when a pinch began, cut to a whole frame.
 */
package com.obvotix.core.tools.timelinetool;

final class ScrollToCurrentTask implements Runnable {
	final TimelineScrollView scrollView;

	ScrollToCurrentTask(TimelineScrollView scrollView)
	{
		this.scrollView = scrollView;
	}

	@Override
	@SuppressWarnings("Duplicates")
	public final void run()
	{
		scrollView.timeline.scrollToTime((long) scrollView.scrollFrame);
	}
}
