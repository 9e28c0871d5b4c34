/*
 * Posted to pass the recorder's average frame time, truncated to a long, to its listener; does
 * nothing without a listener.
 */
package com.obvotix.core.export;

final class DurationTask implements Runnable {

	final VideoRecorder recorder;

	DurationTask(VideoRecorder vr) {
		super();
		recorder = vr;
	}

	// Reports progress to the listener
	@Override
	public final void run() {
		if (recorder.listener != null) {
			recorder.listener.onProgress((long) recorder.averageFrameTime);
		}
	}
}
