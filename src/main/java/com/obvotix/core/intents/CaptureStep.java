/*
 * Runs for each slide that SlideIterator makes current: it saves the project, then loads the
 * current slide item's puppets with a CaptureFinisher as the callback, and that finisher opens
 * oracle so the iterator can continue.
 */
package com.obvotix.core.intents;

import android.os.ConditionVariable;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Slide;
import com.obvotix.core.project.loader.ProjectOpener;

final class CaptureStep implements Runnable {
	final SlideSequencer owner;
	final int slideIndex;
	final ConditionVariable oracle;

	CaptureStep(SlideSequencer owner, int slideIndex, ConditionVariable oracle) {
		this.owner = owner;
		this.slideIndex = slideIndex;
		this.oracle = oracle;
	}

	public final void run() {
		// Read before the save; CaptureFinisher works on this same reference.
		final Slide slide = (Slide)CoreServices.getInstance().getSlideItem();
		CoreServices.getInstance().getProjectService().saveProject();

		Runnable postOp = new CaptureFinisher(this, slide);
		ProjectOpener.getInstance().loadPuppetsWithCallback(CoreServices.getInstance().getSlideItem(),
				true, true, true, postOp, true);
	}
}
