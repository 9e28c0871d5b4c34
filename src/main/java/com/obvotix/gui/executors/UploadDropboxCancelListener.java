/*
 * Dialog button listener for an UploadRunnable Dropbox upload. Any button calls stopDownload on
 * the host popup's Dropbox manager.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

final class UploadDropboxCancelListener implements DialogInterface.OnClickListener {

    final UploadRunnable owner;

    UploadDropboxCancelListener(UploadRunnable uploadRunnable) {
        this.owner = uploadRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.host.dropboxManager.stopDownload();
    }
};
