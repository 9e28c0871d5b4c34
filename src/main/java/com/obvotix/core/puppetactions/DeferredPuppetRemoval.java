package com.obvotix.core.puppetactions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.Puppet;

import java.util.Iterator;
import java.util.List;

/**
 * Removes every listed puppet through the puppet manager. The loop ends only once the list is
 * empty, so each removal must shrink it.
 */
final class DeferredPuppetRemoval implements Runnable {
	DeferredPuppetRemoval(PuppetRelayouter relayouter, List puppetList) {
		owner = relayouter;
		puppets = puppetList;
	}
	
	@Override
	public final void run() {
        // Restarts from the head of the list after each removal.
        for(Iterator puppetIter = puppets.iterator(); puppetIter.hasNext(); puppetIter = puppets.iterator()) {
            Puppet curPuppet = (Puppet)puppetIter.next();
            CoreServices.getInstance().getProjectService().getPuppetManager().removePuppet(curPuppet);
        }
	}
	
	final PuppetRelayouter owner;
	final List puppets;
}
