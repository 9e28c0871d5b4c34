/*
 * moveSlides prepares and locks the activity view, deletes the selected puppets and saves the
 * current slide, then records its index. It then starts SlideIterator on a new thread, passing one
 * CaptureStep that is posted for every slide and a SlideLoader for the end. The iterator shares
 * one ConditionVariable with the CaptureStep and its CaptureFinisher, so the slides are handled
 * one after another. The running flag is set here and cleared by FlagResetter after the final
 * load.
 */
package com.obvotix.core.intents;

import android.os.ConditionVariable;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Slide;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.project.loader.ProjectSaver;
import com.obvotix.core.project.loader.XmlProjectSaver;
import com.obvotix.core.utility.ExplainFiles;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manages sequentially loading each slide and saving it.
 */
public final class SlideSequencer implements SlideMoveHandler {

	/**
	 * True from the start of moveSlides until FlagResetter runs after the final slide load; while
	 * it is true, moveSlides does nothing.
	 */
	final AtomicBoolean running = new AtomicBoolean(false);
	
	private static ProjectService project() {
		return CoreServices.getInstance().getProjectService();
	}
	
	private static PuppetManager currentSlide() {
		return CoreServices.getInstance().getSlideItem();	
	}

	@Override
	public final void moveSlides(ArrayList<Integer> slideIndexes, int afterIndex, int slideIndex, Runnable afterMove) {
		if (!running.get()) {
			running.set(true);

			final ConditionVariable oracle = new ConditionVariable();
			final ProjectView service = CoreServices.getInstance().getActivityService();

			service.prepareForBatch();
			service.setBusy(true);
			service.setLocked(true);
			CoreServices.getInstance().getSlideItem().deleteSelectedPuppets();

			service.setEditMode(false);

			if (ExplainFiles.isExplainMode()) {
				ProjectSaver.getInstance().saveProjectAndReset((Slide) currentSlide(), true, true);
			} else {
				XmlProjectSaver.getInstance().saveIfModified((Slide) currentSlide(), true);
			}

			// Read after the save and becomes SlideLoader's index, so the slide that was current
			// before the batch is reloaded at the end.
			final int currentIndex = project().getCurrentSlideIndex();
			project().refreshSlide();

			final Runnable onSlideCaptured = newCaptureTask(slideIndex, oracle);
			final Runnable onSlideMoved = newLoadTask(afterIndex, afterMove, service, currentIndex);
			
			startWorker(slideIndexes, oracle, onSlideCaptured, onSlideMoved);
		}
	}
	
	private Runnable newCaptureTask(int slideIndex, ConditionVariable oracle) {
		return new CaptureStep(this, slideIndex, oracle);
	}
	
	private Runnable newLoadTask(int afterIndex, Runnable afterMove, ProjectView controller, int currentIndex) {
		return new SlideLoader(this, currentIndex, afterIndex, controller, afterMove);
	}
	
	private Runnable newFlagResetter() {
		return new FlagResetter(this);
	}	

	private void startWorker(ArrayList<Integer> slideIndexes, ConditionVariable oracle, Runnable onSlideCaptured, Runnable onSlideMoved) {
		Runnable worker = new SlideIterator(this, slideIndexes, onSlideCaptured, oracle, onSlideMoved);
		// A separate thread is needed because SlideIterator blocks on the condition variable
		// between slides.
		final Thread t = new Thread(worker);
		t.start();
	}
	
	/**
	 * Reports the running flag directly.
	 */
	@Override
	public final boolean canMove() {	
		return running.get();
	}
}
