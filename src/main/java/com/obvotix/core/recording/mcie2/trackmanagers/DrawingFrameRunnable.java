/*
 * Removes one frame from the manager's graphic puppet, cast to DrawingPuppetHost, then clears the
 * manager's mSkipSetState flag. The flag is cleared only after removeFromFrame returns. If the
 * cast fails, a ClassCastException is thrown and the flag stays as it was.
 */
package com.obvotix.core.recording.mcie2.trackmanagers;

import com.obvotix.core.puppets.drawing.DrawingPuppetHost;

final class DrawingFrameRunnable implements Runnable {
    final MCDrawingPuppetTrackManager manager;
    final long frame;

    // ==========================================================
    // Constructors
    // ==========================================================

    DrawingFrameRunnable(final MCDrawingPuppetTrackManager trackMgr, final long frame) {
        this.manager = trackMgr;
        this.frame = frame;
    }

    // ==========================================================
    // Methods Inherited from Runnable
    // ==========================================================

    @Override
    public final void run() {
        ((DrawingPuppetHost) this.manager.mItsGraphicPuppet).removeFromFrame(this.frame);
        this.manager.mSkipSetState = false;
    }
}
