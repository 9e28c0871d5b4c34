package com.obvotix.gui.executors;

/**
 * A Runnable that does nothing; the popup it holds is never read.
 */
final class NoOpRunnable2 implements Runnable {

    final ExportProjectPopup popup;

    NoOpRunnable2(ExportProjectPopup exportProjectPopup) {
        this.popup = exportProjectPopup;
    }

    @Override
    public final void run() {

    }
}
