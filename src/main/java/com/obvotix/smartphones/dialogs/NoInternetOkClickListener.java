/*
 * OK button of NoInternetDialog: closes it through onBackPressed, so the exit animation runs
 * before dismissal.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class NoInternetOkClickListener implements View.OnClickListener {
    final NoInternetDialog dialog;

    NoInternetOkClickListener(NoInternetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.onBackPressed();
    }
}
