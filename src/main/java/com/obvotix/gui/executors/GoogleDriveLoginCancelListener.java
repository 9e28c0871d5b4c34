/*
 * Handles a button of the Google Drive login dialog by switching the panel's Google Drive login
 * switch back off and closing the dialog.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

import com.obvotix.explaineverything.R;
import com.obvotix.gui.CustomSwitchWidget;

final class GoogleDriveLoginCancelListener implements
        android.content.DialogInterface.OnClickListener {
    final PreferencesPanelView panel;

    GoogleDriveLoginCancelListener(PreferencesPanelView panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((CustomSwitchWidget) this.panel.rootView
                .findViewById(R.id.googledrive_login_switch)).setChecked(false);
        // cancel runs before dismiss, so any cancel listener set on the dialog is notified.
        dialog.cancel();
        dialog.dismiss();
    }
}
