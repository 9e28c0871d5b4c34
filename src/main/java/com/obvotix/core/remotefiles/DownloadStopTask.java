/*
 * Runnable that asks the adapter's DropboxBrowser to stop its download;
 * RemoteFilesAdapter.stopDownload runs it on a new thread.
 */
package com.obvotix.core.remotefiles;

final class DownloadStopTask implements Runnable {
    final RemoteFilesAdapter adapter;

    DownloadStopTask(RemoteFilesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.loader.stopDownload();
    }
}
