package com.obvotix.smartphones.texttool;

/**
 * Runs once a slide edit in the sorter completes: rebuilds the grid and leaves edit mode.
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
