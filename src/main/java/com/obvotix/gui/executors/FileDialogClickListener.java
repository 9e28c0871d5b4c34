package com.obvotix.gui.executors;

import android.content.DialogInterface;

import java.io.File;

final class FileDialogClickListener implements DialogInterface.OnClickListener {
    final ExportProjectPopup _rp_this;
    final File               _rp_file;

    FileDialogClickListener(ExportProjectPopup exportProjectPopup, File file) {
        this._rp_this = exportProjectPopup;
        this._rp_file = file;
    }

    /**
     * Any button of the dialog calls cancelUpload with the file given at construction; which button was
     * pressed is not checked.
     */
    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        this._rp_this.cancelUpload(this._rp_file);
    }
}
