package com.obvotix.smartphones.texttool;

/**
 * Completion of duplicateSlides: rebuilds the grid and leaves edit mode.
 */
final class RefreshRunnable implements Runnable {
    final SlideSorterPopup owner;

    RefreshRunnable(SlideSorterPopup owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.refresh();
        owner.onSorterLongClick();
    }
}
