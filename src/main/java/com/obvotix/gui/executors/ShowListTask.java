package com.obvotix.gui.executors;

/**
 * Swaps back to the source list. 4 is View.INVISIBLE, so the tab host keeps its layout space.
 */
final class ShowListTask implements Runnable {
    final ImportSourcePopup owner;

    ShowListTask(ImportSourcePopup popup) {
        this.owner = popup;
    }

    @Override
    public final void run() {
        this.owner.tabHost.setVisibility(4);
        this.owner.sourcesList.setVisibility(0);
    }
}
