/*
 * Dialog button handler that cancels the Google Drive handler's current task. The handler must
 * already exist; TabContentCreator builds it with the GGdriveTab content.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

final class OnRetryClickListener implements DialogInterface.OnClickListener {
    final ImportSourcePopup owner;

    OnRetryClickListener(ImportSourcePopup popup) {
        this.owner = popup;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.googleDriveHandler.cancelCurrentTask();
    }
}
