/*
 * Runnable that shows the soft keyboard for the owner WebPuppet's address field when run.
 */
package com.obvotix.core.puppets;

import com.obvotix.core.utility.UiUtils;

final class WebPuppetCleanupTask implements Runnable{
	
	final WebPuppet owner;
	
	WebPuppetCleanupTask(final WebPuppet owner) {
		
		super();
		
		this.owner = owner;
	}

	@Override
	public void run() {
		UiUtils.showKeyboard(this.owner.addressEdit);
	}
}
