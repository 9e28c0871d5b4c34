package com.obvotix.gui.executors;

import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.gui.callbacks.InputResultCallback;

final class ExportResultCallback implements InputResultCallback {
    final ExportProjectPopup _rp_this;

    ExportResultCallback(ExportProjectPopup exportProjectPopup) {
        this._rp_this = exportProjectPopup;
    }

    @Override
    public final void onResult(boolean result, final String path) {

        // A false result leaves the popup exactly as it was.
        if (result) {
            // Clears readyToRun and hides the popup while the export runs; on handsets the popup
            // is also closed, but its onDismiss waits for the movie, which the project still hands
            // to it (onTitleChanged): the OK of its message, or the movie's cancel, runs it
            // (endExport).
            this._rp_this.readyToRun = false;
            this._rp_this.getContentView().setVisibility(View.INVISIBLE);
            // The editor starts the movie export (its progress counts from zero).
            CoreServices.getInstance().getActivityService().exportToCameraRoll(path);
            if (!DeviceUtils.isTablet()) {
                this._rp_this.setOnDismissListener(null);
                this._rp_this.closedForMovie = true;
                this._rp_this.cancel();
            }
        }
    }
}
