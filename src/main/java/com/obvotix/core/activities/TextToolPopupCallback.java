/*
 * Dismiss callback for the text popup that forwards the dismissal to whatever font controller the
 * activity holds in popupController at that moment.
 */
package com.obvotix.core.activities;

import com.obvotix.gui.executors.PopupDismissListener;

final class TextToolPopupCallback implements PopupDismissListener {
    final TextToolLongClickListener owner;
    TextToolPopupCallback(TextToolLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismissed() {
    	owner.activity.popupController.onDismissed();
    }
}
