/*
 * Decodes sound files into waveform samples on a worker thread and posts a graph view for each one
 * to the given handler. For each path it picks a start frame and length, and skips any range that
 * already shows a graph. It stops the whole loop as soon as the native decoder reports a cancel,
 * and it clears that flag before leaving.
 */
package com.obvotix.core.tools.timelinetool;

import android.os.Handler;

import com.obvotix.core.CoreServices;
import com.obvotix.core.nativewrappers.TimeLineNativeWrapper;

import java.util.ArrayList;

final class SoundLoader implements Runnable {
	private final ArrayList paths;
	private final int slideIndex;
	final TimelineTool owner;
	private final Handler handler;
	
	SoundLoader(TimelineTool tool, ArrayList paths, int slideIndex, Handler handler) {
		owner = tool;
		this.paths = paths;
		this.slideIndex = slideIndex;
		this.handler = handler;
	}
	
	public final void run() {
		int size = paths.size();
		for(int index = 0; index < size; index++) {
			// Both stay 0 when no project service exists, so the graph is then placed at frame 0
			// with length 0.
			int startFrame = 0, frameRange = 0;
			// -1 takes the offsets of the slide matching each path, otherwise of the given slide
			if( slideIndex == -1) {
				if(CoreServices.getInstance().getProjectService() != null) {
					frameRange = (int)(CoreServices.getInstance().getProjectService().getSlideDuration(index));
					startFrame = (int)(CoreServices.getInstance().getProjectService().getSlideStartTime(index));
				}
			} else {
				if(CoreServices.getInstance().getProjectService() != null) {
					frameRange = (int)(CoreServices.getInstance().getProjectService().getSlideDuration(slideIndex));
					startFrame = (int)(CoreServices.getInstance().getProjectService().getSlideStartTime(slideIndex));
				}
			}

			// Skips ranges that already have a graph; the slide's start time and duration are cast to
			// int.
			if(owner.timelineView == null || !owner.timelineView.hasSoundViewAt(startFrame, frameRange)) {
				final float [] rawSamples = TimeLineNativeWrapper.loadSamples((String)(paths.get(index)));

				if(TimeLineNativeWrapper.isDecodingCanceled()) {
					// Clears the flag so the next load is not stopped at once; any paths still
					// remaining are dropped.
					TimeLineNativeWrapper.setCanceled(false);
					return;
				}

				if(owner.timelineView != null) {
					final SoundGraphView soundView = owner.timelineView.createSoundView(rawSamples, startFrame, frameRange);
					// The view is created on this worker thread, but SoundGraphUpdater is run on
					// the handler's thread.
					handler.post(new SoundGraphUpdater(this, soundView));
				}
			}
		}
	}
}
