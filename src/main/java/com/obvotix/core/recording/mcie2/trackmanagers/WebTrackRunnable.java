/*
 * Hands the web puppet's WebView to the track manager's createAndSaveWebTrack when run. The
 * graphic puppet is cast to WebPuppet only at that moment, so any other puppet type throws a
 * ClassCastException there.
 */
package com.obvotix.core.recording.mcie2.trackmanagers;

import com.obvotix.core.puppets.WebPuppet;

final class WebTrackRunnable implements Runnable {
    final MCWebPuppetTrackManager manager;

    // ==========================================================
    // Constructors
    // ==========================================================

    WebTrackRunnable(final MCWebPuppetTrackManager trackMgr) {
        this.manager = trackMgr;
    }

    // ==========================================================
    // Methods Inherited from Runnable
    // ==========================================================

    @Override
    public final void run() {
        this.manager.createAndSaveWebTrack(((WebPuppet) this.manager.mItsGraphicPuppet).getWebView());
    }
}
