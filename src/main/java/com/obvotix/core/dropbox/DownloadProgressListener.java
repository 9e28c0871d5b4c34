/*
 * Turns Dropbox download progress callbacks into whole percentages for the browser's listener, and
 * drops them when no listener is set.
 */
package com.obvotix.core.dropbox;

final class DownloadProgressListener extends com.dropbox.client2.ProgressListener {
    final DownloadTask download;

    DownloadProgressListener(DownloadTask dlTask) {
        this.download = dlTask;
    }

    // Reports the download progress as a percentage
    @Override
    public final void onProgress(long bytes, long total) {
        // Example: 250 of 1000 bytes gives 0.25 × 100 = 25; the int cast truncates, so 999 of 1000
        // reports 99.
        int percent = (int) (((float) bytes) / ((float) total) * 100.0);
        if (this.download.manager.listener != null) {
            this.download.manager.listener.onDownloadProgress(percent);
        }
    }
}
