package com.obvotix.core.export;

import com.obvotix.core.CoreServices;

final class FlushPendingTask implements Runnable {

	final VideoRecorder recorder;

	FlushPendingTask(VideoRecorder vr) {
		super();
		recorder = vr;
	}

	@Override
	public final void run() {
		// Playback stops first, and only then is the audio track encoded.
		CoreServices.getInstance().getProjectService().getPlayerController().stop();

		recorder.encodeAudioTrack();
	}
}
