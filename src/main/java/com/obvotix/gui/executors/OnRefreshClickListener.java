/*
 * Dialog button handler that cancels the Future Classroom handler's transfer. The handler must
 * already exist; TabContentCreator builds it with the FCFTPTab content.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

final class OnRefreshClickListener implements DialogInterface.OnClickListener {
    final ImportSourcePopup owner;

    OnRefreshClickListener(ImportSourcePopup popup) {
        this.owner = popup;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.futureClassroomHandler.cancelTransfer();
    }
}
