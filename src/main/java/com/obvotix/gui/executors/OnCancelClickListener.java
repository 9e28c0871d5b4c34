/*
 * Dialog button handler that stops the import manager's loading. When no manager exists yet, the
 * click does nothing.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

final class OnCancelClickListener implements DialogInterface.OnClickListener {
    final ImportSourcePopup owner;

    OnCancelClickListener(ImportSourcePopup popup) {
        this.owner = popup;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.owner.importManager != null) {
            this.owner.importManager.stopLoading();
        }
    }
}
