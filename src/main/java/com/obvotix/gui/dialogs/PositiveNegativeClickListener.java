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
        // -1 is BUTTON_POSITIVE and -2 BUTTON_NEGATIVE; other buttons and a null listener are
        // ignored.
        if (which == -1) {
			if (this.listener != null) {
				this.listener.onPositive();
			}
     
        } else if (which == -2 && this.listener != null) {
            this.listener.onNegative();
        }
    }
}
