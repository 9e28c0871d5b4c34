/*
 * Carries a progress value to a progress bar and applies it only when run, so the update can be
 * queued and done later by whatever runs the task.
 */
package com.obvotix.gui.executors;

import android.widget.ProgressBar;

final class ProgressSetTask implements Runnable {
    final ImportSourcePopup owner;
    final ProgressBar progressBar;
    final int progress;

    ProgressSetTask(ImportSourcePopup popup, ProgressBar bar, int value) {
        this.owner = popup;
        this.progressBar = bar;
        this.progress = value;
    }

    @Override
    public final void run() {
        this.progressBar.setProgress(this.progress);
    }
}
