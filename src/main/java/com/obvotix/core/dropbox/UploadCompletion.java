package com.obvotix.core.dropbox;

final class UploadCompletion implements Runnable {
    final FileUploadTask task;
    final Thread thread;

    UploadCompletion(FileUploadTask x, Thread t) {
        this.task = x;
        this.thread = t;
    }

    @Override
    public final void run() {
        // Passes the local path, not the remote one, to onUploaded.
        this.task.manager.listener.onUploaded(this.task.localPath);
    }
}
