/*
 * Clears the sequencer's running flag so that moveSlides accepts a new batch.
 */
package com.obvotix.core.intents;

final class FlagResetter implements Runnable {
	final SlideSequencer owner;

	FlagResetter(SlideSequencer owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.running.set(false);
	}
}
