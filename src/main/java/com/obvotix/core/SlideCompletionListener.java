/*
 * Three-way choice callback. The positive choice cuts the slide's tracks at the current frame,
 * finishes recording, then hands the completion to Slide.runAndRefresh. The neutral and negative
 * choices do nothing.
 */
package com.obvotix.core;

import com.obvotix.gui.callbacks.TripleActionCallback;

final class SlideCompletionListener implements TripleActionCallback {
	final Slide slide;
	final Runnable completion;

	SlideCompletionListener(Slide parent, Runnable completion) {
		slide = parent;
		this.completion = completion;
	}

	@Override
	public final void onPositive() {
		this.slide.cutTracksAtCurrentFrame();
		this.slide.finishRecording();
		Slide.runAndRefresh(this.completion);
	}

	@Override
	public void onNeutral() {}

	@Override
	public void onNegative() {}
}
