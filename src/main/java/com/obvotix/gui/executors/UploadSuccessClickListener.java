package com.obvotix.gui.executors;

import android.content.DialogInterface;

final class UploadSuccessClickListener implements DialogInterface.OnClickListener {

    final ExportUploadCallback owner;

    UploadSuccessClickListener(ExportUploadCallback exportUploadCallback) {
        this.owner = exportUploadCallback;
    }

    /**
     * Any button of the success dialog calls cancel on the popup.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.popup.cancel();
    }
};
