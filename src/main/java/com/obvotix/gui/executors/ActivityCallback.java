/*
 * Adapts RefreshCallback to the import popup: each onRefresh call is forwarded to the owner's
 * refreshDropboxTab and does nothing else.
 */
package com.obvotix.gui.executors;

import com.obvotix.core.activities.RefreshCallback;

final class ActivityCallback implements RefreshCallback {
    final ImportSourcePopup owner;

    ActivityCallback(ImportSourcePopup importSourcePopup) {
        this.owner = importSourcePopup;
    }

    @Override
    public final void onRefresh() {
        this.owner.refreshDropboxTab();
    }
}
