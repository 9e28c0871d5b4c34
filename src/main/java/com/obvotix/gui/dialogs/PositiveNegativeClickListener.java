/*
 * Translates Android dialog button ids to ConfirmCallback calls: the positive button to
 * onPositive, the negative button to onNegative.
 */
package com.obvotix.gui.dialogs;

import android.content.DialogInterface;

import com.obvotix.gui.callbacks.ConfirmCallback;

final class PositiveNegativeClickListener implements DialogInterface.OnClickListener {
    final ConfirmCallback listener;

    PositiveNegativeClickListener(ConfirmCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Other buttons and a null listener are ignored.
        if (which == DialogInterface.BUTTON_POSITIVE) {
			if (this.listener != null) {
				this.listener.onPositive();
			}
     
        } else if (which == DialogInterface.BUTTON_NEGATIVE && this.listener != null) {
            this.listener.onNegative();
        }
    }
}
