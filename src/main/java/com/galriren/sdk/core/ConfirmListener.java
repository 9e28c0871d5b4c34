/*
 * Handles the neutral button: it records true in the dialog's latch, which releases the waiting
 * thread, and then dismisses the dialog.
 */
package com.galriren.sdk.core;

import android.content.DialogInterface;

final class ConfirmListener implements DialogInterface.OnClickListener {
    final ConsentDialog owner;

    ConfirmListener(ConsentDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        this.owner.latch.setResult(true);
        dialog.dismiss();
    }
}
