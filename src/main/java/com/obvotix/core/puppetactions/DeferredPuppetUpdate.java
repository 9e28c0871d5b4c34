/*
 * Runnable that calls onResult(false) on the held puppet and then adds that puppet to the puppet
 * manager directly above the image-drawing puppet it was built from.
 */
package com.obvotix.core.puppetactions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.ImageDrawingPuppet;
import com.obvotix.core.puppets.Puppet;

final class DeferredPuppetUpdate implements Runnable {
	DeferredPuppetUpdate(PuppetRelayouter relayouter, Puppet drawingPuppet, ImageDrawingPuppet imagePuppet) {
		owner = relayouter;
		puppet = drawingPuppet;
		source = imagePuppet;
	}

	@Override
	public final void run() {
		puppet.onResult(false);
		CoreServices.getInstance().getProjectService().getPuppetManager().addPuppetAbove(puppet, source);
	}
	
	final PuppetRelayouter owner;
	final Puppet puppet;
	final ImageDrawingPuppet source;
}
