/*
 * Runs when NoInternetDialog's exit animation ends: removes the root's background, then dismisses
 * the dialog.
 */
package com.obvotix.smartphones.dialogs;

import com.obvotix.explaineverything.R;

final class NoInternetDismissRunnable implements Runnable {
    final NoInternetDialog dialog;

    NoInternetDismissRunnable(NoInternetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.findViewById(R.id.root).setBackground(null);
        dialog.dismiss();
    }
}
