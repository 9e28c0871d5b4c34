package com.obvotix.gui.executors;

import android.content.DialogInterface;

import com.obvotix.gui.dialogs.DialogUtils;

final class ShowAlertRunnable implements Runnable {
    final String   _rp_message;
    final DialogInterface.OnClickListener _rp_listener;

    final ExportProjectPopup _rp_this;

    ShowAlertRunnable(ExportProjectPopup exportProjectPopup, String message, DialogInterface.OnClickListener listener) {
        this._rp_this = exportProjectPopup;
        this._rp_message = message;
        this._rp_listener = listener;
    }

    /**
     * Wraps the dialog call so it can be posted to a handler; the listener is handed to the
     * positive dialog.
     */
    @Override
    public final void run() {
        DialogUtils.showPositiveDialog(this._rp_message, this._rp_listener);
    }
}
