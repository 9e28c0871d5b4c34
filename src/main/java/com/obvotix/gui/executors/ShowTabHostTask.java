package com.obvotix.gui.executors;

/**
 * Swaps the list for the tab host. 8 is View.GONE and 0 is View.VISIBLE.
 */
final class ShowTabHostTask implements Runnable {
    final ImportSourcePopup owner;

    ShowTabHostTask(ImportSourcePopup popup) {
        this.owner = popup;
    }

    @Override
    public final void run() {
        this.owner.sourcesList.setVisibility(8);
        this.owner.tabHost.setVisibility(0);
    }
}
