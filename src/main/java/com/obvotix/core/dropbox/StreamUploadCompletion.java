/*
 * Runnable that StreamUploadTask posts to the browser's handler after a non-empty upload, passing
 * the task's local path to onUploaded.
 */
package com.obvotix.core.dropbox;

final class StreamUploadCompletion implements Runnable {
    final StreamUploadTask task;
    final Thread thread;

    StreamUploadCompletion(StreamUploadTask task, Thread thread) {
        this.task = task;
        this.thread = thread;
    }

    @Override
    public final void run() {
        task.manager.listener.onUploaded(task.localPath);
    }
}
