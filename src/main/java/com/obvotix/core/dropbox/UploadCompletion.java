/*
 * Runnable that FileUploadTask posts to the browser's handler after finish, passing the task's
 * local path to onUploaded.
 */
package com.obvotix.core.dropbox;

final class UploadCompletion implements Runnable {
    final FileUploadTask task;
    final Thread thread;

    UploadCompletion(FileUploadTask task, Thread thread) {
        this.task = task;
        this.thread = thread;
    }

    @Override
    public final void run() {
        this.task.manager.listener.onUploaded(this.task.localPath);
    }
}
