/*
 * Applies a progress value and a visibility to a given progress bar in a single run, setting the
 * value first. A false visibility flag means GONE.
 */
package com.obvotix.gui.executors;

import android.view.View;
import android.widget.ProgressBar;

final class ProgressUpdateRunnable implements Runnable {
    final int           progress;
    final boolean       progressVisible;
    final ProgressBar   mProgressBar;

    final ExportProjectPopup popup;

    ProgressUpdateRunnable(ExportProjectPopup exportProjectPopup, ProgressBar progressBarIN, int progressIN,
            boolean visible) {
        this.popup = exportProjectPopup;
        this.mProgressBar = progressBarIN;
        this.progress = progressIN;
        this.progressVisible = visible;
    }

    @Override
    public final void run() {
        this.mProgressBar.setProgress(this.progress);
        this.mProgressBar.setVisibility(this.progressVisible ? View.VISIBLE
                : View.GONE);
    }
}
