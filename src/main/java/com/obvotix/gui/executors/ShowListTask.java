package com.obvotix.gui.executors;

import android.view.View;

/**
 * Swaps back to the source list. INVISIBLE keeps the tab host's layout space.
 */
final class ShowListTask implements Runnable {
    final ImportSourcePopup owner;

    ShowListTask(ImportSourcePopup popup) {
        this.owner = popup;
    }

    @Override
    public final void run() {
        this.owner.tabHost.setVisibility(View.INVISIBLE);
        this.owner.sourcesList.setVisibility(View.VISIBLE);
    }
}
