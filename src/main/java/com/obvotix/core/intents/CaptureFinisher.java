/*
 * Finishes one slide of a move batch once its puppets have loaded. It marks the slide modified,
 * saves it with the saver chosen by explain mode and refreshes the project. It then opens the
 * shared ConditionVariable so SlideIterator can go on to the next index.
 */
package com.obvotix.core.intents;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Slide;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.export.CaptureMode;
import com.obvotix.core.project.loader.ProjectSaver;
import com.obvotix.core.project.loader.XmlProjectSaver;
import com.obvotix.core.utility.ExplainFiles;

final class CaptureFinisher implements Runnable {
	final CaptureStep owner;
	final Slide slide;

	CaptureFinisher(CaptureStep owner, Slide slide) {
		this.owner = owner;
		this.slide = slide;
	}

	@Override
	public final void run() {

		// Passes the owning step's slideIndex to setSlideColor as the colour value.
		slide.setSlideColor(owner.slideIndex);
		slide.setModified(true);

		CoreServices.getInstance().getProjectService().createSlideLoader().addListener(CaptureMode.VideoPuppetCaptureFFMPEGBitmap);

		// Explain mode goes through ProjectSaver.saveProjectAndReset and other modes through
		// XmlProjectSaver.saveIfModified, the same split as in SlideSequencer.moveSlides.
		if (ExplainFiles.isExplainMode()) {
			ProjectSaver.getInstance().saveProjectAndReset(slide, slide.isModified(), true);
		} else {
			XmlProjectSaver.getInstance().saveIfModified(slide, true);
		}

		ProjectService project = CoreServices.getInstance().getProjectService();
		project.refreshSlide();

		// lets the slide iterator continue with the next slide
		owner.oracle.open();
	}
}
