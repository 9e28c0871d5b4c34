package com.obvotix.gui.executors;

import android.view.View;
import android.widget.ProgressBar;

final class ProgressUpdateRunnable implements Runnable {
    final int           _rp_progress;
    final boolean       _rp_ProgressVisible;
    final ProgressBar   mProgressBar;

    final ExportProjectPopup _rp_this;

    ProgressUpdateRunnable(ExportProjectPopup exportProjectPopup, ProgressBar progressBarIN, int progressIN,
            boolean visible) {
        this._rp_this = exportProjectPopup;
        this.mProgressBar = progressBarIN;
        this._rp_progress = progressIN;
        this._rp_ProgressVisible = visible;
    }

    /**
     * Progress is set even when the bar is being hidden, so it shows the last value when made
     * visible again. GONE frees its layout space.
     */
    @Override
    public final void run() {
        this.mProgressBar.setProgress(this._rp_progress);
        this.mProgressBar.setVisibility(this._rp_ProgressVisible ? View.VISIBLE
                : View.GONE);
    }
}
