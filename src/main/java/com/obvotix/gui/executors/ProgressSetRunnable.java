/*
 * Sets the popup's progress dialog to a fixed value when run. The dialog must already exist,
 * because there is no null check.
 */
package com.obvotix.gui.executors;

final class ProgressSetRunnable implements Runnable {
    final int mProgress;
    final ExportProjectPopup popup;

    ProgressSetRunnable(ExportProjectPopup exportProjectPopup, int progressIN) {
        this.popup = exportProjectPopup;
        mProgress = progressIN;
    }

    @Override
    public final void run() {
        this.popup.progressDialog.setProgress(mProgress);
    }
}
