/*
 * Runnable carrying one multimedia state; when run it passes that state to every listener in the
 * owner's stateListeners, in iteration order.
 */
package com.obvotix.core.puppets;

import com.obvotix.core.recording.mcie2.tracktypes.MCMultimediaState;

final class StateChangeNotifier implements Runnable {
	
	final VideoPuppet owner;
	final MCMultimediaState state;
	
	StateChangeNotifier(final VideoPuppet owner, MCMultimediaState state) {
		super();
		
		this.owner = owner;
		this.state = state;
	}

	@Override
	public void run() {

		for (StateListener listener : this.owner.stateListeners) {
			listener.onStateChanged(this.state);
		}
	}
}
