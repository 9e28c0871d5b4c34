package com.obvotix.gui.executors;

/**
 * A Runnable that does nothing; the popup it holds is never read.
 */
final class NoOpRunnable2 implements Runnable {

    final ExportProjectPopup _rp_this;

    NoOpRunnable2(ExportProjectPopup exportProjectPopup) {
        this._rp_this = exportProjectPopup;
    }

    @Override
    public final void run() {

    }
}
