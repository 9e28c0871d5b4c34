package com.obvotix.core.tools.timelinetool;

/**
 * Scrolls the timeline back to the frame saved when the pinch began.
 */
final class ScrollToCurrentTask implements Runnable {
	final TimelineScrollView o;

	ScrollToCurrentTask(TimelineScrollView o)
	{
		this.o = o;
	}

	@Override
	@SuppressWarnings("Duplicates")
	public final void run()
	{
		o.timeline.scrollToTime((long) o.scrollFrame);
	}
}
