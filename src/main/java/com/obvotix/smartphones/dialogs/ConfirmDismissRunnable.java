/*
 * Runs after the confirm dialog's exit animation: it drops the root's background, then dismisses
 * the dialog.
 */
package com.obvotix.smartphones.dialogs;

import com.obvotix.explaineverything.R;

final class ConfirmDismissRunnable implements Runnable {
    final ConfirmDialog dialog;

    ConfirmDismissRunnable(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.findViewById(R.id.root).setBackground(null);
        dialog.dismiss();
    }
}
