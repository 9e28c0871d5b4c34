/*
 * Tells the owning recorder's listener that a frame is ready; RecordingThread posts one for each
 * empty-slide frame, carrying that frame's index.
 */
package com.obvotix.core.export;

final class FrameCaptureTask implements Runnable {
	final RecordingThread recordingThread;
	final int frameIndex;

	FrameCaptureTask(RecordingThread recordingThread, int frameIndex) {
		this.recordingThread = recordingThread;
		this.frameIndex = frameIndex;
	}

	@Override
	public final void run() {
		recordingThread.owner.listener.onFrameReady();
	}
}
