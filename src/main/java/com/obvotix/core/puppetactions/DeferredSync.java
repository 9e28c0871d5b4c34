/*
 * Runnable that passes its image-drawing puppet to the owning relayouter's rebuildPuppetTracks
 * when run, so the rebuild can be queued for later.
 */
package com.obvotix.core.puppetactions;

import com.obvotix.core.puppets.ImageDrawingPuppet;

final class DeferredSync implements Runnable {
	DeferredSync(PuppetRelayouter relayouter, ImageDrawingPuppet drawingPuppet) {
		owner = relayouter;
		puppet = drawingPuppet;
	}
	
	@Override
	public final void run() {
		owner.rebuildPuppetTracks(puppet);
	}

	final PuppetRelayouter owner;
	final ImageDrawingPuppet puppet;
}
