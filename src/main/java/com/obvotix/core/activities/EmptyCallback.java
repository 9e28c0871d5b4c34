/*
 * Dismiss listener for MainActivity popups that takes no action when the popup closes.
 */
package com.obvotix.core.activities;

import com.obvotix.gui.executors.PopupDismissListener;

final class EmptyCallback implements PopupDismissListener {
    final MainActivity activity;

    EmptyCallback(MainActivity activity) {
        this.activity = activity;
    }

    public final void onDismissed() {
    }
}
