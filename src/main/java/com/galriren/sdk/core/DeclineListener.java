/*
 * Handles the negative button: it records false in the dialog's latch, waking the waiting thread,
 * and then dismisses the dialog.
 */
package com.galriren.sdk.core;

import android.content.DialogInterface;

final class DeclineListener implements DialogInterface.OnClickListener {
    final ConsentDialog owner;

    DeclineListener(ConsentDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        this.owner.latch.setResult(false);
        dialog.dismiss();
    }
}
