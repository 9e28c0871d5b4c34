package com.obvotix.gui.executors;

import android.content.DialogInterface;

final class GalleryStoredClickListener implements DialogInterface.OnClickListener {
    final ExportProjectPopup exportProjectPopup;
    GalleryStoredClickListener(ExportProjectPopup popup) {
        this.exportProjectPopup = popup;
    }
    /**
     * Any button of the dialog ends the export; which button was pressed is not checked.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.exportProjectPopup.endExport();
    }

}
