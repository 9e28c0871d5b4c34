/*
 * Defers showing a positive dialog. The message and button listener are captured at construction
 * and passed to DialogUtils when the runnable runs.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

import com.obvotix.gui.dialogs.DialogUtils;

final class ShowAlertRunnable implements Runnable {
    final String   message;
    final DialogInterface.OnClickListener listener;

    final ExportProjectPopup popup;

    ShowAlertRunnable(ExportProjectPopup exportProjectPopup, String message, DialogInterface.OnClickListener listener) {
        this.popup = exportProjectPopup;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public final void run() {
        DialogUtils.showPositiveDialog(this.message, this.listener);
    }
}
