/*
 * Moves every puppet that has a track manager to the project's current frame.
 * TrackTransformUpdater posts it to the main thread after it converts the tracks.
 */
package com.obvotix.core.puppetactions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.Puppet;

import java.util.Iterator;
import java.util.List;

final class PuppetStateSync implements Runnable {
	PuppetStateSync(TrackTransformUpdater updater) {
		owner = updater;
	}
	
	@Override
	public final void run() {
        List puppets = CoreServices.getInstance().getProjectService().getPuppetManager().getPuppetsOfType(Puppet.class);
        for(Iterator curPuppetIter = puppets.iterator(); curPuppetIter.hasNext();) {
            final Puppet curPuppet = (Puppet)curPuppetIter.next();
            final long targetFrame = CoreServices.getInstance().getProjectService().getCurrentFrame();
            // Puppets without a track manager are skipped, and so are puppets already at the
            // target frame, so no redundant move is made.
            if (curPuppet.getTrackManager() != null && curPuppet.graphicPuppetAnimMan2GraphicPuppetGetCurrentFrame() != targetFrame) {
                curPuppet.getTrackManager().makeCurrentFrame(targetFrame, false);
            }
        }
	}
	
	final TrackTransformUpdater owner;
}
