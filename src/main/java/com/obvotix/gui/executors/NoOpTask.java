/*
 * A Runnable whose run does nothing; it only holds the popup it was made for.
 */
package com.obvotix.gui.executors;

final class NoOpTask implements Runnable {
    final ImportSourcePopup owner;

    NoOpTask(ImportSourcePopup popup) {
        this.owner = popup;
    }

    @Override
    public final void run() {
    }
}
