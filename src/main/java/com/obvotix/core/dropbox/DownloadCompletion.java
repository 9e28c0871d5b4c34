/*
 * Runnable that DownloadTask posts to the browser's handler after a download finishes
 * uninterrupted; run passes the saved local file and the task's item to onDownloaded.
 */
package com.obvotix.core.dropbox;

import java.io.File;

final class DownloadCompletion implements Runnable {
    final File file;
    final DownloadTask task;
    final Thread thread;

    DownloadCompletion(DownloadTask parentTask, File onFile, Thread thread) {
        this.task = parentTask;
        this.file = onFile;
        this.thread = thread;
    }

    @Override
    public final void run() {
        this.task.manager.listener.onDownloaded(this.file, this.task.resource);
    }
}
