/*
 * A Runnable whose run does nothing; it only keeps a reference to its popup.
 */
package com.obvotix.gui.executors;

final class IdleTask implements Runnable {
    final ImportSourcePopup owner;

    IdleTask(ImportSourcePopup popup) {
        this.owner = popup;
    }

    @Override
    public final void run() {
    }
}
