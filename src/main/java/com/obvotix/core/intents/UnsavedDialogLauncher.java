/*
 * Shows a prepared unsaved-project dialog when run; HomescreenPopupManager posts it with a 500 ms
 * delay.
 */
package com.obvotix.core.intents;

import com.obvotix.smartphones.dialogs.UnsavedProjectDialog;

final class UnsavedDialogLauncher implements Runnable {
    final HomescreenPopupManager owner;
    final UnsavedProjectDialog dialog;

    UnsavedDialogLauncher(HomescreenPopupManager owner, UnsavedProjectDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.show();
    }
}
