package com.obvotix.core.puppets;

import android.view.ViewGroup;

final class ViewRemover implements Runnable {
	
	final VideoPuppet owner;
	
	ViewRemover(final VideoPuppet owner) {
		super();
		
		this.owner = owner;
	}

	@Override
	public void run() {

		// Without a container nothing happens; otherwise the view is removed before the progress
		// bar animation is created.
		if (this.owner.container != null) {
			
			((ViewGroup)this.owner.container).removeView(this.owner.view);
			this.owner.createProgressBarAnimation();
		}
	}
}
