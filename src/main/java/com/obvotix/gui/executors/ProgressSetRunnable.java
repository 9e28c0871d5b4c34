package com.obvotix.gui.executors;

final class ProgressSetRunnable implements Runnable {
    final int mProgress;
    final ExportProjectPopup _rp_this;

    ProgressSetRunnable(ExportProjectPopup exportProjectPopup, int progressIN) {
        this._rp_this = exportProjectPopup;
        mProgress = progressIN;
    }

    /**
     * progressDialog must be set by the time this runs, or the call throws.
     */
    @Override
    public final void run() {
        this._rp_this.progressDialog.setProgress(mProgress);
    }
}
