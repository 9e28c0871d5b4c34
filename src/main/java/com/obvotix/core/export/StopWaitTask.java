/*
 * If layout is pending, captures a snapshot and clears running, which releases RecordingThread's
 * wait.
 */
package com.obvotix.core.export;

final class StopWaitTask implements Runnable {

	final VideoRecorder recorder;

	StopWaitTask(VideoRecorder vr) {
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
