/*
 * Final step of a move batch. It clears the undo history, makes the slide at index current and
 * loads its puppets with a FlagResetter callback that clears the sequencer's running flag. It then
 * optionally switches to position, unlocks the view and posts onSlideMoved.
 */
package com.obvotix.core.intents;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Slide;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.tools.undo.UndoManager;

final class SlideLoader implements Runnable {
	final SlideSequencer owner;
	final int index;
	final int position;
	final ProjectView controller;
	final Runnable onSlideMoved;

	SlideLoader(SlideSequencer owner, int index, int position, ProjectView controller, Runnable onSlideMoved) {
		this.owner = owner;
		this.index = index;
		this.position = position;
		this.controller = controller;
		this.onSlideMoved = onSlideMoved;
	}

	public final void run() {
		UndoManager.getInstance().clear();

		Slide slide = CoreServices.getInstance().getProjectService().getSlide(index);
		CoreServices.getInstance().getProjectService().setPuppetManager(slide);
		CoreServices.getInstance().getProjectService().setCurrentSlideIndex(index);

		Runnable postOp = new FlagResetter(owner);
		ProjectOpener.getInstance().loadPuppetsWithCallback(CoreServices.getInstance().getSlideItem(),
				true, true, true, postOp, true);

		// SlideSequencer passes afterIndex here; a negative value keeps the reloaded index
		// current.
		if (position >= 0) {
			CoreServices.getInstance().getProjectService().setCurrentSlideIndex(position);
		}
		// Undoes the busy and locked state set at the start of moveSlides.
		controller.setBusy(false);
		controller.setLocked(false);

		if (onSlideMoved != null) {
			CoreServices.getInstance().post(onSlideMoved);
		}
	}
}
