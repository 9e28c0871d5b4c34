package com.obvotix.core.puppetactions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.Puppet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Removes every listed puppet through the puppet manager, once each. A copy of the list is walked,
 * so a removal that also shrinks the list does not disturb the walk.
 */
final class DeferredPuppetRemoval implements Runnable {
	DeferredPuppetRemoval(PuppetRelayouter relayouter, List puppetList) {
		owner = relayouter;
		puppets = puppetList;
	}
	
	@Override
	public final void run() {
        for(Iterator puppetIter = new ArrayList(puppets).iterator(); puppetIter.hasNext();) {
            Puppet curPuppet = (Puppet)puppetIter.next();
            CoreServices.getInstance().getProjectService().getPuppetManager().removePuppet(curPuppet);
        }
	}
	
	final PuppetRelayouter owner;
	final List puppets;
}
