/*
 * Handles the positive button: it sets always_send_reports_opt_in to true through an e built on
 * the manager, then records true in the latch and dismisses the dialog.
 */
package com.galriren.sdk.core;

import a.a.a.a.a.f.d;
import a.a.a.a.a.f.e;

import android.content.DialogInterface;

final class OptInListener implements DialogInterface.OnClickListener {
    final ConsentDialog owner;

    OptInListener(ConsentDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        ConsentManager consentManager = this.owner.owner;
        d editor = new e(consentManager);
        editor.a(editor.b().putBoolean("always_send_reports_opt_in", true));
        this.owner.latch.setResult(true);
        dialog.dismiss();
    }
}
