/*
 * Runnable that advances the owning adapter's import ProgressDialog by one step; DownloadListener
 * posts it through callbacks.runOnUi after each batch file.
 */
package com.obvotix.core.remotefiles;

final class IncrementProgressTask implements Runnable {
    final DownloadListener listener;

    IncrementProgressTask(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.owner.progressDialog.incrementProgressBy(1);
    }
}
