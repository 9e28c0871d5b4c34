/*
 * Once the media is prepared, starts the video view and posts ClearBackgroundRunnable with zero
 * delay. The Handler is bound to the current thread's looper, so the background is cleared on a
 * later pass of that loop, after start returns.
 */
package com.obvotix.core.gallery;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.VideoView;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener{
	final WelcomeGuideAdapter owner;
	final VideoView videoView;
	
	VideoPreparedListener(final WelcomeGuideAdapter owner, final VideoView videoView) {
		this.owner = owner;
		this.videoView = videoView;
	}

	@Override
	public final void onPrepared(final MediaPlayer mp) {
		final Handler handler = new Handler();
		
		videoView.start();
		handler.postDelayed(new ClearBackgroundRunnable(this), 0);
	}
};
