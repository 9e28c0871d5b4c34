package com.obvotix.gui.executors;

import com.obvotix.core.activities.CompletionCallback;

final class ExportHostCallback implements CompletionCallback {
    final ExportProjectPopup _rp_this;

    ExportHostCallback(ExportProjectPopup exportProjectPopup) {
        this._rp_this = exportProjectPopup;
    }

    /**
     * When the host reports completion, the popup's Dropbox grid is reloaded.
     */
    @Override
    public final void onCompleted() {
        this._rp_this.refreshDropboxGrid();
    }

}
