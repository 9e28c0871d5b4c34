/*
 * Makes the prepared listener's video view background transparent; VideoPreparedListener posts it
 * right after starting playback.
 */
package com.obvotix.core.gallery;

import android.graphics.Color;

final class ClearBackgroundRunnable implements Runnable{
	final VideoPreparedListener owner;
	
	ClearBackgroundRunnable(final VideoPreparedListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.videoView.setBackgroundColor(Color.TRANSPARENT);	
	}
}
