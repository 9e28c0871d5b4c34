/*
 * Delivers a captured title to the owning dialog's ResultCallback as a confirmed result, reaching
 * the dialog through the click listener's host.
 */
package com.obvotix.gui.dialogs;

final class ExportTitleRunnable implements Runnable {
    final ExportClickListener parent;
    final String title;

    ExportTitleRunnable(ExportClickListener parent, String movietitle) {
        this.parent = parent;
        this.title = movietitle;
    }

    @Override
    public final void run() {
        // With no listener set, the title is dropped.
        if (this.parent.host.owner.listener != null) {
            this.parent.host.owner.listener.onResult(this.parent.host.owner.self, true, this.title);
        }
    }
}
