/*
 * Applies one upload progress value to the popup's progress dialog when run. It skips the update
 * if the dialog has already been cleared.
 */
package com.obvotix.gui.executors;

final class UploadProgressRunnable implements Runnable {

    final ExportUploadCallback owner;
    final int progress;

    UploadProgressRunnable(ExportUploadCallback owner, int UploadProgress) {
        this.owner = owner;
        this.progress = UploadProgress;
    }

    @Override
    public final void run() {
        if (this.owner.popup.progressDialog != null) {
            this.owner.popup.progressDialog.setProgress(this.progress);
        }
    }

}
