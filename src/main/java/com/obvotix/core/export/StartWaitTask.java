/*
 * If layout is pending, captures a snapshot and clears running, which ends RecordingThread's spin.
 */
package com.obvotix.core.export;

final class StartWaitTask implements Runnable {

	final VideoRecorder recorder;

	StartWaitTask(VideoRecorder vr) {
		super();
		recorder = vr;
	}

	@Override
	public final void run() {
		if (recorder.layoutPending) {
			recorder.captureSnapshot();
			recorder.running = false;
		}
	}
}
