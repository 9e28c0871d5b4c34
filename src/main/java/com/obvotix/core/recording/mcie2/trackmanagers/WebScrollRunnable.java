/*
 * Polls the web puppet every 100 ms by reposting itself, and decides when the track manager should
 * take a screenshot. When the page is idle, a screenshot is requested once scrolling seen on the
 * previous poll has stopped. While the page is loading, a screenshot is forced on every sixth
 * poll, and the counter is then reset.
 */
package com.obvotix.core.recording.mcie2.trackmanagers;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.WebPuppet;

final class WebScrollRunnable implements Runnable {
    final MCWebPuppetTrackManager manager;

    // ==========================================================
    // Constructors
    // ==========================================================

    WebScrollRunnable(final MCWebPuppetTrackManager trackMgr) {
        this.manager = trackMgr;
    }

    // ==========================================================
    // Methods Inherited from Runnable
    // ==========================================================
    @Override
    public final void run() {
        boolean hasScrolled = ((WebPuppet) this.manager.mItsGraphicPuppet).hasScrolled();

        if (!((WebPuppet) this.manager.mItsGraphicPuppet).isLoading()) {
            if (this.manager.mWebScrollingInProgress && !hasScrolled) {
                this.manager.makeScreenshot = true;
                this.manager.mWebScrollingInProgress = false;

            } else {
                this.manager.makeScreenshot = false;
            }

        } else {
            // The post-increment compares the old value, so counts 0 through 4 pass and the sixth
            // poll, at 5, triggers.
            if (this.manager.mPageLoadingSkipCounter++ >= 5) {
                this.manager.mPageLoadingSkipCounter = 0;
                this.manager.makeScreenshot = true;
                this.manager.mWebScrollingInProgress = false;
            }
        }

        // Scroll state is stored after the checks above, so the next poll compares against this
        // poll's result.
        if (hasScrolled) {
            this.manager.mWebScrollingInProgress = true;
        } else {
            this.manager.mWebScrollingInProgress = false;
        }

        CoreServices.getInstance().postDelayed(this, 100L);
    }
}
