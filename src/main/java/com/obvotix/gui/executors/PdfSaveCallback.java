package com.obvotix.gui.executors;

import com.obvotix.core.export.ui.ExportListener;

import java.io.File;

final class PdfSaveCallback implements ExportListener {

    final File            file;
    final PdfNameCallback parentCallback;

    PdfSaveCallback(PdfNameCallback callback, File pdf) {
        this.file = pdf;
        this.parentCallback = callback;
    }

    /**
     * The sharing tab shares the file and the local gallery keeps it. Every other tab type is
     * passed to uploadFile.
     */
    @Override
    public final void onFinished() {
        SourceTabType tabType = this.parentCallback.popup.getSourceTabType();
        if (tabType == SourceTabType.SourceTabTypeSharing) {
            this.parentCallback.popup.shareFile(file.getAbsolutePath());
        } else if (tabType != SourceTabType.SourceTabTypeLocalGallery) {
            this.parentCallback.popup.uploadFile(file);
        }
    }

}
