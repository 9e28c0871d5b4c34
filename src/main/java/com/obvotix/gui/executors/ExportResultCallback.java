package com.obvotix.gui.executors;

import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.gui.callbacks.InputResultCallback;

final class ExportResultCallback implements InputResultCallback {
    final ExportProjectPopup popup;

    ExportResultCallback(ExportProjectPopup exportProjectPopup) {
        this.popup = exportProjectPopup;
    }

    @Override
    public final void onResult(boolean result, final String path) {

        // A false result leaves the popup exactly as it was.
        if (result) {
            // Clears readyToRun and hides the popup while the export runs; on handsets the popup
            // is also closed, but its onDismiss waits for the movie, which the project still hands
            // to it (onTitleChanged): the OK of its message, or the movie's cancel, runs it
            // (endExport).
            this.popup.readyToRun = false;
            this.popup.getContentView().setVisibility(View.INVISIBLE);
            // The editor starts the movie export (its progress counts from zero).
            CoreServices.getInstance().getActivityService().exportToCameraRoll(path);
            if (!DeviceUtils.isTablet()) {
                this.popup.setOnDismissListener(null);
                this.popup.closedForMovie = true;
                this.popup.cancel();
            }
        }
    }
}
