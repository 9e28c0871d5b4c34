/*
 * Marks the drawing track manager's display as updated, then asks the render controller to show
 * its bitmap. The manager and controller are fixed at construction, so one instance can be posted
 * many times.
 */
package com.obvotix.core.recording.mcie2.trackmanagers;

import com.obvotix.core.puppets.drawing.RenderController;

final class DisplayUpdateRunnable implements Runnable {
    final MCDrawingPuppetTrackManager manager;
    final RenderController refreshTarget;

    // ==========================================================
    // Constructors
    // ==========================================================

    DisplayUpdateRunnable(final MCDrawingPuppetTrackManager trackMgr, final RenderController refreshTarget) {
        this.manager = trackMgr;
        this.refreshTarget = refreshTarget;
    }

    // ==========================================================
    // Methods Inherited from Runnable
    // ==========================================================
    @Override
    public final void run() {
        // The flag is set before showBitmap is called, so it is already true while the controller
        // draws.
        this.manager.mDisplayUpdated = true;
        this.refreshTarget.showBitmap();
    }
}
