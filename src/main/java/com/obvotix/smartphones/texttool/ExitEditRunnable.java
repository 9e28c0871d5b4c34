/*
 * Deferred exit from edit mode, posted after the current slide is deleted so that it runs later.
 */
package com.obvotix.smartphones.texttool;

final class ExitEditRunnable implements Runnable {
    final SlideSorterPopup owner;

    ExitEditRunnable(SlideSorterPopup owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.onSorterLongClick();
    }
}
