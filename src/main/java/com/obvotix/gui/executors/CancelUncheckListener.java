/*
 * Dialog button handler that turns the given switch widget off and then closes the dialog, so
 * answering this way leaves that preference unchecked.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

import com.obvotix.gui.CustomSwitchWidget;

final class CancelUncheckListener implements DialogInterface.OnClickListener {
    final PreferencesPanelView owner;
    final CustomSwitchWidget switchWidget;

    CancelUncheckListener(PreferencesPanelView owner, CustomSwitchWidget widget) {
        this.owner = owner;
        this.switchWidget = widget;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.switchWidget.setChecked(false);
        // cancel runs before dismiss, so any cancel listener set on the dialog also fires.
        dialogInterface.cancel();
        dialogInterface.dismiss();
    }
}
