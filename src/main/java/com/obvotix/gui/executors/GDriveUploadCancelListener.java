/*
 * Cancel listener for the bitmap Google Drive upload. Any button cancels the current task of the
 * popup's Drive manager, which is reached through the owning callback.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

final class GDriveUploadCancelListener implements DialogInterface.OnClickListener {

    final SaveBitmapGDriveCallback owner;

    GDriveUploadCancelListener(SaveBitmapGDriveCallback saveBitmapGDriveCallback) {
        this.owner = saveBitmapGDriveCallback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.popup.gdriveManager.cancelCurrentTask();
    }
};
