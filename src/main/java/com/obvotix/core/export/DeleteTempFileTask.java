/*
 * Resets the recorder, deletes the file at its output path minus the first five characters if it
 * exists, then tells the listener it finished.
 */
package com.obvotix.core.export;

import java.io.File;

final class DeleteTempFileTask implements Runnable {

	final VideoRecorder recorder;

	DeleteTempFileTask(VideoRecorder vr) {
		super();
		recorder = vr;
	}

	@Override
	public final void run() {
		recorder.reset();
		
		// Strip the 5-character prefix and delete the file
		final String path = recorder.outputPath.substring(5);
		File f = new File(path);
		if (f.exists()) {
		    f.delete();
		}

        recorder.listener.onFinished();
	}
}
