/*
 * When playback completes and the video is not playing, shows the cover view and hides the video
 * view; INVISIBLE keeps the video view's layout space.
 */
package com.obvotix.core.gallery;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final WelcomeGuideAdapter owner;
	final VideoView videoView;
	final View coverView;
	
	VideoCompletionListener(final WelcomeGuideAdapter owner, final VideoView videoView, final View coverView) {
		this.owner = owner;
		this.videoView = videoView;
		this.coverView = coverView;
	}

	@Override
	public final void onCompletion(final MediaPlayer mp) {
		if(!videoView.isPlaying()){
			coverView.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.INVISIBLE);
		}
	}
}
