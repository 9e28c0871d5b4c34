/*
 * Click listener that calls its WebPuppet's stopOrReload on any click, ignoring the clicked view.
 */
package com.obvotix.core.puppets;

import android.view.View;

final class WebPuppetReloadClickListener implements View.OnClickListener {
	
final WebPuppet owner;
	
	WebPuppetReloadClickListener(final WebPuppet owner) {
		super();
		
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		
		this.owner.stopOrReload();
	}
}
