package com.obvotix.core.dropbox;

final class StreamUploadCompletion implements Runnable {
    final StreamUploadTask task;
    final Thread thread;

    StreamUploadCompletion(StreamUploadTask x, Thread t) {
        task = x;
        thread = t;
    }

    @Override
    public final void run() {
        // As in UploadCompletion, the local path is what reaches onUploaded.
        task.manager.listener.onUploaded(task.localPath);
    }
}
