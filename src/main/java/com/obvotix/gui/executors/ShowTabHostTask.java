/*
 * GONE releases the list's layout space and is the state OnHiddenPanelClickListener checks before
 * acting; the list is hidden before the tab host appears.
 */
package com.obvotix.gui.executors;

import android.view.View;

/**
 * Swaps the list for the tab host.
 */
final class ShowTabHostTask implements Runnable {
    final ImportSourcePopup owner;

    ShowTabHostTask(ImportSourcePopup popup) {
        this.owner = popup;
    }

    @Override
    public final void run() {
        this.owner.sourcesList.setVisibility(View.GONE);
        this.owner.tabHost.setVisibility(View.VISIBLE);
    }
}
