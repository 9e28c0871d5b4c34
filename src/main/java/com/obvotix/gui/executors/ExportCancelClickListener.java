package com.obvotix.gui.executors;

import android.content.DialogInterface;

final class ExportCancelClickListener implements DialogInterface.OnClickListener {
    final ExportProjectPopup exportProjectPopup;
    ExportCancelClickListener(ExportProjectPopup popup) {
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
