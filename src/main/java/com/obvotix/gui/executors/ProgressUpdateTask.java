/*
 * Sets a bar's progress and visibility together when run. Visibility is View.VISIBLE (0) when the
 * flag is true and View.GONE (8) otherwise, so a hidden bar also frees its layout space.
 */
package com.obvotix.gui.executors;

import android.widget.ProgressBar;

final class ProgressUpdateTask implements Runnable {
    final ImportSourcePopup owner;
    final ProgressBar progressBar;
    final int progress;
    final boolean visible;

    ProgressUpdateTask(ImportSourcePopup popup, ProgressBar bar, int value, boolean visibility) {
        this.owner = popup;
        this.progressBar = bar;
        this.progress = value;
        this.visible = visibility;
    }

    @Override
    public final void run() {
        this.progressBar.setProgress(this.progress);
        this.progressBar.setVisibility(this.visible ? 0 : 8);
    }
}
