/*
 * Toggles the video between paused and playing when it is touched.
 */
package com.obvotix.core.gallery;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

final class VideoTouchListener implements View.OnTouchListener {
	final WelcomeGuideAdapter owner;
	final VideoView videoView;
	
	VideoTouchListener(final WelcomeGuideAdapter owner, final VideoView videoView) {
		this.owner = owner;
		this.videoView = videoView;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override	
	public final boolean onTouch(final View v, final MotionEvent event) {
		if (videoView.isPlaying())	videoView.pause();
		else if(!videoView.isPlaying())	videoView.start();

		// Returning false leaves the event to the view's own touch handling.
		return false;
	}
}
