/*
 * Adapts Android dialog button clicks to a TripleActionCallback, forwarding the positive button
 * and accepting a null callback.
 */
package com.obvotix.gui.dialogs;

import android.content.DialogInterface;

import com.obvotix.gui.callbacks.TripleActionCallback;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final TripleActionCallback listener;

    ConfirmClickListener(TripleActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Negative and neutral clicks are ignored.
        if (which == DialogInterface.BUTTON_POSITIVE) {
			// With no callback the button press only closes the dialog, which AlertDialog does by
			// default.
			if(listener != null)
			{
				listener.onPositive();
			}
        }
    }
}
