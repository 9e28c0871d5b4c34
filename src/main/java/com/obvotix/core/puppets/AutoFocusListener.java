/*
 * Autofocus callback for a VideoPuppet's camera that keeps its owner and ignores every focus
 * result.
 */
package com.obvotix.core.puppets;

import android.hardware.Camera;

final class AutoFocusListener implements Camera.AutoFocusCallback {
	
	final VideoPuppet owner;
	
	AutoFocusListener(final VideoPuppet owner) {
		super();
		
		this.owner = owner;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// do nothing
	}
}
