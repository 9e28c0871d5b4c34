package com.obvotix.core;

import com.obvotix.core.puppets.VideoPuppet;

final class PuppetTypeShowTask implements Runnable {
	final Slide slide;
	final VideoPuppet puppetType;

	PuppetTypeShowTask(Slide slide, VideoPuppet puppetType) {
		this.slide = slide;
		this.puppetType = puppetType;
	}

	/**
	 * setTrack runs on whichever thread executes this task.
	 */
	@Override
	public void run() {
		this.slide.setTrack(puppetType);
	}
}
