/*
 * Applies a laser pointer conversion when run, which LaserPointerPuppetConverter posts through
 * MainThreadRunner. Each new puppet is added to the project's puppet manager first, and then each
 * old puppet is removed, so the replacements exist before the puppets they came from go.
 */
package com.obvotix.core.puppetactions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.Puppet;

import java.util.ArrayList;

final class LaserPointerUpdateTask implements Runnable {
	private final LaserPointerPuppetConverter owner;
	private final ArrayList<Puppet> newPuppets;
	private final ArrayList<Puppet> oldPuppets;

	LaserPointerUpdateTask(
			final LaserPointerPuppetConverter owner, 
			final ArrayList<Puppet> newLaserPuppetList, 
			final ArrayList<Puppet> puppetsToRemove) {
		this.owner = owner;
		newPuppets = newLaserPuppetList;
		oldPuppets = puppetsToRemove;
	}
	
	@Override
	public final void run() {
		// Both lists are the converter's own instances, held by reference rather than copied.
		for (Puppet puppet : newPuppets) {
			CoreServices.getInstance().getProjectService().getPuppetManager().addPuppet(puppet, 2.684354560E8f, 2.684354560E8f);
		}
		
		// now remove the old ones
		for (Puppet puppet : oldPuppets) {
			CoreServices.getInstance().getProjectService().getPuppetManager().removePuppet(puppet);
		}
		
	}

}
