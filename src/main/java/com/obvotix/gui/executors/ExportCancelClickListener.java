package com.obvotix.gui.executors;

import android.content.DialogInterface;

final class ExportCancelClickListener implements DialogInterface.OnClickListener {
    final ExportProjectPopup exportProjectPopup;
    ExportCancelClickListener(ExportProjectPopup this_) {
        this.exportProjectPopup = this_;
    }
    /**
     * Any button of the dialog cancels the export; which button was pressed is not checked. A
     * handset's popup, closed when its movie started (ExportResultCallback), ends here.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.exportProjectPopup.isShowing()) {
            this.exportProjectPopup.cancel();
        } else {
            this.exportProjectPopup.onDismiss();
        }
    }

}
