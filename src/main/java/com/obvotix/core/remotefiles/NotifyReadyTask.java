/*
 * Runnable that calls the owning adapter's callbacks.refresh; DownloadListener posts it on the UI
 * thread once a batch is complete.
 */
package com.obvotix.core.remotefiles;

final class NotifyReadyTask implements Runnable {
    final DownloadListener listener;

    NotifyReadyTask(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.owner.callbacks.refresh();
    }
}
