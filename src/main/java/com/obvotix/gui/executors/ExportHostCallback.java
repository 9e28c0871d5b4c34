/*
 * Completion callback that refreshes the popup's Dropbox grid when it is signalled.
 */
package com.obvotix.gui.executors;

import com.obvotix.core.activities.CompletionCallback;

final class ExportHostCallback implements CompletionCallback {
    final ExportProjectPopup popup;

    ExportHostCallback(ExportProjectPopup exportProjectPopup) {
        this.popup = exportProjectPopup;
    }

    @Override
    public final void onCompleted() {
        this.popup.refreshDropboxGrid();
    }

}
