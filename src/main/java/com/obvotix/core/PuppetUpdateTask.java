/*
 * Sets a drawing puppet's visible range to the range it reports for the slide's current frame. The
 * puppet must be a DrawingPuppet2; any other type throws ClassCastException in run.
 */
package com.obvotix.core;

import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;

final class PuppetUpdateTask implements Runnable {
	final Slide slide;
	final Puppet puppet;

	PuppetUpdateTask(Slide slide, Puppet puppet) {
		this.slide = slide;
		this.puppet = puppet;
	}

	@Override
	public void run() {
		final DrawingPuppet2 drawingPuppet2 = (DrawingPuppet2) puppet;
		drawingPuppet2.setVisibleRange(drawingPuppet2.getRangeAt(this.slide.getCurrentFrame()));
	}
}
