/*
 * Runnable that, when run, tells the owner's puppet callback that the target puppet has loaded,
 * not postponed, from the stored source.
 */
package com.obvotix.core.puppets;

final class DeferredLoadRunnable implements Runnable {
	
	final VideoPuppet owner;
	final VideoPuppet target;
	final VideoPuppetSource source;
	
	DeferredLoadRunnable(final VideoPuppet owner, final VideoPuppet target, final VideoPuppetSource source) {
		super();
		
		this.owner = owner;
		this.target = target;
		this.source = source;
	}

	@Override
	public void run() {
		
		this.owner.puppetCallback.onPuppetLoaded(this.target, false, this.source);
	}
}
