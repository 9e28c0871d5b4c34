package com.obvotix.gui.executors;

import android.content.DialogInterface;

import java.io.File;

final class FileDialogClickListener implements DialogInterface.OnClickListener {
    final ExportProjectPopup popup;
    final File               file;

    FileDialogClickListener(ExportProjectPopup exportProjectPopup, File file) {
        this.popup = exportProjectPopup;
        this.file = file;
    }

    /**
     * Any button of the dialog calls cancelUpload with the file given at construction; which button was
     * pressed is not checked.
     */
    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        this.popup.cancelUpload(this.file);
    }
}
