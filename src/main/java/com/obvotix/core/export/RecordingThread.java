/*
 * Runs a recording's frame loop off the UI thread and hands each frame to the native encoder.
 * Online, it waits for the export's mixer thread. Then, for each frame, it prepares bitmap
 * puppets, posts a task to the UI thread and spins on the shared running flag until it is cleared.
 * It then adds the snapshot, or advances with nextFrame. Offline, it adds silent audio and a set
 * number of frames after one capture. Both paths then clear temporary files, finish encoding, post
 * the restore or reset task depending on layoutPending, and release the encoder.
 */
package com.obvotix.core.export;

import com.obvotix.core.CoreServices;
import com.obvotix.core.nativewrappers.VideoRecorderNativeWrapper;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.utility.TimeFormat;

// Pipes snapshots of the slide to the video encoder
final class RecordingThread extends Thread {
    final VideoRecorder owner;

    private boolean offline = false;

    public RecordingThread(VideoRecorder rec, boolean offline) {
        super();
        owner = rec;
        this.offline = offline;
    }

    @Override
    public final void run() {
        // The online path records the slide as it plays, and the offline path fills a fixed time
        // of empty slide.
        if (offline == false) {
            // Wait for any already running compression thread to finish
            Thread mixerThread = VideoRecorder.getCompressionManager().getMixerThread(owner.exportState);
            if (mixerThread != null) {
                try {
                    // An interrupt is swallowed, and recording starts without waiting further.
                    mixerThread.join();
                } catch (InterruptedException e) {
                    /* NO-OP */
                }
            }

            // Continues while the start frame is below the end frame and layoutPending holds;
            // clearing layoutPending ends the loop early.
            while (owner.recording.getStartFrame() < owner.recording.getEndFrame() && owner.layoutPending) {
                owner.waitIfPaused();

                // Taken before preparation so the measured time covers the UI capture and the
                // encode.
                final long frameStart = System.currentTimeMillis();

                owner.prepareBitmapPuppets();

                // Wait until the UI thread has handled the task
                owner.running = true;
                // running is set before posting; set afterwards, the UI task could clear it first,
                // and the spin below would never end.
                owner.handler.post(owner.unpauseTask);
                while (owner.running) { /* NO-OP */
                }

                // Add a frame
                if (owner.snapshot != null) {
                    // A null snapshot still advances the encoder by one frame through nextFrame,
                    // so frame timing is kept.
                    VideoRecorderNativeWrapper.addFrame(owner.snapshot);
                }
                else {
                    VideoRecorderNativeWrapper.nextFrame();
                }

                // Update the number of frames compositing has executed
                owner.updateAverageFrameTime(frameStart,
                        CoreServices.getInstance().getProjectService().getCurrentFrame());
            }
        }
        else {
            AppSettings
                    .getInstance(owner.context);
            // The empty-slide time is turned into a frame count for the loop, and the same value
            // times 1000 is given as silent audio; a time of 3 gives 3000.
            final int emptyCompressionTime = AppSettings.getEmptySlideCompressionTime();
            final int emptyCompressionFrames = TimeFormat
                    .toFrameCount(emptyCompressionTime);

            // Add empty audio of required length
            VideoRecorderNativeWrapper.addEmptySoundFrames(emptyCompressionTime * 1000);

            owner.running = true;
            // Only this one capture is waited for, and the frames added below reuse owner.snapshot
            // as it stands after it.
            owner.handler.post(owner.captureTask);
            while (owner.running) { /* NO-OP */
            }

            for (int j = 0; j < emptyCompressionFrames && owner.layoutPending; j++) {
                owner.waitIfPaused();

                final long frameStart = System.currentTimeMillis();

                // Add a frame
                if (owner.snapshot != null) {
                    VideoRecorderNativeWrapper.addFrame(owner.snapshot);
                }
                else {
                    VideoRecorderNativeWrapper.nextFrame();
                }

                owner.handler.post(new FrameCaptureTask(this, j));

                // Update the number of frames compositing has executed
                owner.updateAverageFrameTime(frameStart, j + 1);
            }
        }

        // Cleanup runs after either path, including when layoutPending ended a loop early.
        VideoRecorder.deleteTempFiles();

        ProjectStorage.clearTemporaryFiles();

        owner.finishEncoding();

        // layoutPending still set means the slide is restored; otherwise the recorder is reset.
        if (owner.layoutPending) {
            owner.handler.post(owner.restoreTask);
        }
        else {
            owner.handler.post(owner.resetTask);
        }

        // The restore or reset task is only posted here and runs later on the UI thread, after the
        // encoder is released.
        owner.releaseEncoder();
    }

    /**
     * Same online loop as run, with snapshotWithPuppet called after each snapshot frame is added.
     */
    private void recordSlideFrames() {
        // Wait for any already running compression thread to finish
        Thread mixerThread = VideoRecorder.getCompressionManager().getMixerThread(owner.exportState);
        if (mixerThread != null) {
            try {
                mixerThread.join();
            } catch (InterruptedException e) {
                /* NO-OP */
            }
        }

        while (owner.recording.getStartFrame() < owner.recording.getEndFrame() && owner.layoutPending) {
            owner.waitIfPaused();

            final long frameStart = System.currentTimeMillis();

            owner.prepareBitmapPuppets();

            owner.running = true;
            owner.handler.post(owner.unpauseTask);
            while (owner.running) { /* NO-OP */
            }

            if (owner.snapshot != null) {
                VideoRecorderNativeWrapper.addFrame(owner.snapshot);
                owner.snapshotWithPuppet();
            }
            else {
                VideoRecorderNativeWrapper.nextFrame();
            }

            owner.updateAverageFrameTime(frameStart,
                    CoreServices.getInstance().getProjectService().getCurrentFrame());
        }
    }

    /**
     * Same empty-slide loop as run, with snapshotWithPuppet called after each snapshot frame is
     * added.
     */
    private void recordEmptySlideFrames() {
        AppSettings
                .getInstance(owner.context);
        final int emptyCompressionTime = AppSettings.getEmptySlideCompressionTime();
        final int emptyCompressionFrames = TimeFormat
                .toFrameCount(emptyCompressionTime);

        VideoRecorderNativeWrapper.addEmptySoundFrames(emptyCompressionTime * 1000);

        owner.running = true;
        owner.handler.post(owner.captureTask);
        while (owner.running) { /* NO-OP */
        }

        for (int j = 0; j < emptyCompressionFrames && owner.layoutPending; j++) {
            owner.waitIfPaused();

            final long frameStart = System.currentTimeMillis();

            if (owner.snapshot != null) {
                VideoRecorderNativeWrapper.addFrame(owner.snapshot);
                owner.snapshotWithPuppet();
            }
            else {
                VideoRecorderNativeWrapper.nextFrame();
            }

            owner.handler.post(new FrameCaptureTask(this, j));

            owner.updateAverageFrameTime(frameStart, j + 1);
        }
    }

    /**
     * Same cleanup sequence as the end of run.
     */
    private void finishRecording() {
        VideoRecorder.deleteTempFiles();

        ProjectStorage.clearTemporaryFiles();

        owner.finishEncoding();

        if (owner.layoutPending) {
            owner.handler.post(owner.restoreTask);
        }
        else {
            owner.handler.post(owner.resetTask);
        }

        owner.releaseEncoder();
    }
}
