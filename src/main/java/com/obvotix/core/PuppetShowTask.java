/*
 * Wraps a Slide.setTrack call for one puppet as a Runnable, so it can be queued and run later.
 */
package com.obvotix.core;

import com.obvotix.core.puppets.Puppet;

final class PuppetShowTask implements Runnable {
	final Slide slide;
	final Puppet puppet;

	PuppetShowTask(Slide slide, Puppet puppet) {
		this.slide = slide;
		this.puppet = puppet;
	}

	@Override
	public void run() {
		this.slide.setTrack(puppet);
	}
}
