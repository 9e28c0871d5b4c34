package com.obvotix.core.puppets;

final class ViewRemover implements Runnable {
	
	final VideoPuppet owner;
	
	ViewRemover(final VideoPuppet owner) {
		super();
		
		this.owner = owner;
	}

	@Override
	public void run() {

		// Without a container nothing happens; otherwise the snapshot view is removed and the
		// native snapshot is discarded.
		if (this.owner.containerView != null) {
			
			this.owner.containerView.removeView(this.owner.snapshotView);
			this.owner.discardSnapshot();
		}
	}
}
