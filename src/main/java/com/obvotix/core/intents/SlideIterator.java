/*
 * Runs on a worker thread and handles slides one at a time. For each index it makes the slide
 * current, posts onStep through CoreServices and blocks on gate until that step opens it; after
 * the loop it posts onFinished.
 */
package com.obvotix.core.intents;

import android.os.ConditionVariable;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Slide;

import java.util.ArrayList;

final class SlideIterator implements Runnable {
	final SlideSequencer owner;
	final ArrayList indices;
	final Runnable onStep;
	final ConditionVariable gate;
	final Runnable onFinished;

	SlideIterator(SlideSequencer owner, ArrayList indices, Runnable onStep, ConditionVariable gate, Runnable onFinished) {
		this.owner = owner;
		this.indices = indices;
		this.onStep = onStep;
		this.gate = gate;
		this.onFinished = onFinished;
	}

	@Override
	public final void run() {
		int numItems = CoreServices.getInstance().getProjectService().getSlideCount();
		// Null indices means every slide in order, e.g. a count of 3 visits 0, 1 and 2; otherwise
		// the list must hold Integers.
		int N = (indices != null) ? indices.size() : numItems;

		for (int i = 0; i < N; i++)
		{
			int slideIndex = (indices != null) ? ((Integer) indices.get(i)).intValue() : i;
			Slide slide = CoreServices.getInstance().getProjectService().getSlideAt(slideIndex);
			// A missing slide ends the run without posting onFinished.
			if (slide == null) {
				return;
			}
			CoreServices.getInstance().getProjectService().setPuppetManager(slide);
			CoreServices.getInstance().getProjectService().setCurrentSlideIndex(slideIndex);
			// closed before the post, so a step that finishes at once still opens it
			gate.close();
			CoreServices.getInstance().post(onStep);

			// wait until the posted step has finished and opens the gate
			gate.block();

			// Thread.interrupted also clears the flag; breaking out still posts onFinished.
			if (Thread.interrupted()) {
				break;
			}
		}

		CoreServices.getInstance().post(onFinished);
	}
}
