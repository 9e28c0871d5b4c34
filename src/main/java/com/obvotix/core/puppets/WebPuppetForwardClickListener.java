/*
 * Click listener that calls its WebPuppet's goForward on any click, ignoring the clicked view.
 */
package com.obvotix.core.puppets;

import android.view.View;

final class WebPuppetForwardClickListener implements View.OnClickListener {
	
	final WebPuppet owner;
	
	WebPuppetForwardClickListener(final WebPuppet owner) {
		super();
		
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		
		this.owner.goForward();
	}
}
