/*
 * Click handler for the phone preferences popup's Done button. It dismisses that popup with its
 * animation and passes no completion runnable.
 */
package com.obvotix.core.intents;

import android.view.View;

import com.obvotix.gui.executors.ArrowPopupWindow;

final class DoneButtonListener implements View.OnClickListener {
    final HomescreenPopupManager owner;
    final ArrowPopupWindow dialog;

    DoneButtonListener(HomescreenPopupManager owner, ArrowPopupWindow dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismissAnimated((Runnable) null);
    }
}
