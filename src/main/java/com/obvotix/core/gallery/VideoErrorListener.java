/*
 * On a playback error, stops the video view's playback and returns false, which reports the error
 * to the media framework as not handled.
 */
package com.obvotix.core.gallery;

import android.media.MediaPlayer;
import android.widget.VideoView;

final class VideoErrorListener implements MediaPlayer.OnErrorListener{
	final WelcomeGuideAdapter owner;
	final VideoView videoView;
	
	VideoErrorListener(final WelcomeGuideAdapter owner, final VideoView videoView) {
		this.owner = owner;
		this.videoView = videoView;
	}
	
	@Override
	public final boolean onError(final MediaPlayer mp, final int what, final int extra) {
		videoView.stopPlayback();
		return false;
	}
}
