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
		CoreServices.getInstance().getProjectService().stopSlideRecording();
		// Back to the slide's start, where its sound track and soundtrack begin.
		recorder.recording.setLength(0L);

		recorder.encodeAudioTrack();
		// The project moves on to the next slide, or ends the video after the last one.
		recorder.reportOutputPath();
	}
}
