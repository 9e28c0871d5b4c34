/*
 * Click listener that calls its WebPuppet's goBack on any click, ignoring the clicked view.
 */
package com.obvotix.core.puppets;

import android.view.View;

final class WebPuppetBackClickListener implements View.OnClickListener {
	
	final WebPuppet owner;
	
	WebPuppetBackClickListener(final WebPuppet owner) {
		super();
		
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		
		this.owner.goBack();
	}
}
