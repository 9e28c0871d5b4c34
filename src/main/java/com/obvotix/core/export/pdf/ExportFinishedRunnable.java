package com.obvotix.core.export.pdf;

/**
 * Posted once the PDF is saved and the original slide restored.
 */
final class ExportFinishedRunnable implements Runnable {

    final ExportRunnable task;

    ExportFinishedRunnable(final ExportRunnable task) {
        super();
        this.task = task;
    }

    @Override
    public final void run() {
        // No need to notify anyone if this was cancelled
        if (!task.owner.cancelled) {
            task.listener.onStart();
        }
    }
}
