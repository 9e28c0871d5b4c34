/*
 * Holds a message and a button listener until run, then passes both to
 * DialogUtils.showPositiveDialog, so the dialog appears on whichever thread runs the task.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

import com.obvotix.gui.dialogs.DialogUtils;

final class ShowDialogTask implements Runnable {
    final ImportSourcePopup owner;
    final String message;
    final DialogInterface.OnClickListener listener;

    ShowDialogTask(ImportSourcePopup popup, String msg, DialogInterface.OnClickListener listener) {
        this.owner = popup;
        this.message = msg;
        this.listener = listener;
    }

    @Override
    public final void run() {
        DialogUtils.showPositiveDialog(this.message, this.listener);
    }
}
